/*
 * Holds one proof record of an order, parsed by Gson and also passed between Android components
 * through Parcel. writeToParcel and CREATOR handle the five strings in the same fixed order, and
 * that order is the only thing linking the two sides.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 订单凭证
 * 
 */
public class OrderProofModel implements Parcelable{
	@Expose
	private String id;
	@Expose
	private String proofAmount;
	@Expose
	private String comfirm;
	@Expose
	private String proofTime;
	@Expose
	private String proofFileUrl;

	public String getId() {
		return id;
	}

	public String getProofAmount() {
		return proofAmount;
	}

	public String getComfirm() {
		return comfirm;
	}

	public String getProofTime() {
		return proofTime;
	}

	public String getProofFileUrl() {
		return proofFileUrl;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match createFromParcel exactly, or values land in the wrong fields on
	 * the other side; Parcel.writeString accepts null, so absent fields round-trip as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(proofAmount);
		dest.writeString(comfirm);
		dest.writeString(proofTime);
		dest.writeString(proofFileUrl);
	}

	public static final Parcelable.Creator<OrderProofModel> CREATOR = new Creator<OrderProofModel>() {
		@Override
		public OrderProofModel[] newArray(int size) {
			return new OrderProofModel[size];
		}

		@Override
		public OrderProofModel createFromParcel(Parcel source) {
			OrderProofModel model = new OrderProofModel();
			model.id = source.readString();
			model.proofAmount = source.readString();
			model.comfirm = source.readString();
			model.proofTime = source.readString();
			model.proofFileUrl = source.readString();
			
			return model;
		}
	};
}
