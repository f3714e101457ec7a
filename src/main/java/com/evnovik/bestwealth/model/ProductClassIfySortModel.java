/*
 * Holds a category's name, code and sort value, parsed by Gson and sent between Android components
 * as a Parcelable.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductClassIfySortModel implements Parcelable {
	@Expose
	private String name;
	@Expose
	private String code;
	@Expose
	private String sort;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getSort() {
		return sort;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes name, code, then sort; createFromParcel reads in the same order, so a new field must
	 * be added at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(sort);
	}

	public static final Parcelable.Creator<ProductClassIfySortModel> CREATOR = new Creator<ProductClassIfySortModel>() {
		@Override
		public ProductClassIfySortModel[] newArray(int size) {
			return new ProductClassIfySortModel[size];
		}

		// Builds the model through the implicit no-arg constructor and fills the private fields
		// directly, which the enclosing class permits.
		@Override
		public ProductClassIfySortModel createFromParcel(Parcel source) {
			ProductClassIfySortModel model = new ProductClassIfySortModel();
			model.name = source.readString();
			model.code = source.readString();
			model.sort = source.readString();
			return model;
		}
	};
}
