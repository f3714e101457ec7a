/*
 * Describes one financial manager, parsed by Gson and passed between Android components as a
 * Parcelable. writeToParcel writes all five string fields in one fixed order, and CREATOR reads
 * them back in that order, so both must change together.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 理财经理
 */
public class FinancialPlannerModel implements Parcelable {
    @Expose
    private String memberID;
    @Expose
    private String memberName;
    @Expose
    private String mobilePhone;
    @Expose
    private String portrait;
    @Expose
    private String memberDesc;

    /**
     * Rebuilds a model by reading memberID, memberName, mobilePhone, portrait and memberDesc in
     * writeToParcel's order; a null written for any field comes back as null.
     */
    public static final Creator<FinancialPlannerModel> CREATOR = new Creator<FinancialPlannerModel>() {
        @Override
        public FinancialPlannerModel createFromParcel(Parcel parcel) {
            FinancialPlannerModel model = new FinancialPlannerModel();
            model.memberID = parcel.readString();
            model.memberName = parcel.readString();
            model.mobilePhone = parcel.readString();
            model.portrait = parcel.readString();
            model.memberDesc = parcel.readString();

            return model;
        }

        @Override
        public FinancialPlannerModel[] newArray(int i) {
            return new FinancialPlannerModel[i];
        }
    };

    public String getMemberID() {
        return memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getMemberDesc() {
        return memberDesc;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(memberID);
        parcel.writeString(memberName);
        parcel.writeString(mobilePhone);
        parcel.writeString(portrait);
        parcel.writeString(memberDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
