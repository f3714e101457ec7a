/*
 * Holds a fund manager's name, avatar and resume as Gson reads them, and passes them between
 * Android components through a Parcel, where writeToParcel and CREATOR.createFromParcel must use
 * the same field order.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProductFundManagerModel implements Parcelable {
    @Expose
    private  String avatars;
    @Expose
    private  String name;
    @Expose
    private  String resume;

    public String getName() {
        return name;
    }

    public String getAvatars() {
        return avatars;
    }

    public String getResume() {
        return resume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.avatars);
            dest.writeString(this.resume);
    }

    public static final Creator<ProductFundManagerModel> CREATOR = new Creator<ProductFundManagerModel>() {
        @Override
        public ProductFundManagerModel createFromParcel(Parcel in) {
            // Fields are set directly because there is no setter or parcel constructor, and the
            // no-argument constructor leaves every field null until it is read.
            ProductFundManagerModel mode = new ProductFundManagerModel();
            mode.name=in.readString();
            mode.avatars=in.readString();
            mode.resume=in.readString();
            return mode;
        }

        @Override
        public ProductFundManagerModel[] newArray(int size) {
            return new ProductFundManagerModel[size];
        }
    };

}
