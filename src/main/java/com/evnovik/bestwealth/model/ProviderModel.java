/*
 * Carries a provider's name, short name, description and logo reference from a Gson response, and
 * passes them between components through a Parcel.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ProviderModel implements Parcelable {

    @Expose
    private String name;

    @Expose
    private String shortName;

    @Expose
    private String discription;

    @Expose
    private String logo;

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDiscription() {
        return discription;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.discription);
        dest.writeString(this.logo);
    }

    public static final Creator<ProviderModel> CREATOR = new Creator<ProviderModel>() {
        @Override
        public ProviderModel createFromParcel(Parcel in) {
            // Null strings survive the round trip, since Parcel writeString and readString keep
            // null as null.
            ProviderModel mode = new ProviderModel();
            mode.name=in.readString();
            mode.shortName=in.readString();
            mode.discription=in.readString();
            mode.logo=in.readString();
            return mode;
        }

        @Override
        public ProviderModel[] newArray(int size) {
            return new ProviderModel[size];
        }

    };

}
