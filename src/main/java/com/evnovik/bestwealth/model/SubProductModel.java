/*
 * Holds one sub-product record that Gson fills from a server reply and that Android can pass
 * between components as a Parcelable. writeToParcel and CREATOR.createFromParcel form a pair: a
 * Parcel keeps no field names, so values go in and come back out in one fixed order. Only the nine
 * long, int and String fields travel this way, so isRemittance and profitCommissionRatioList are
 * null on a copy rebuilt from a parcel.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

public class SubProductModel implements Parcelable {

    @Expose
    private long id;
    @Expose
    private long productID;
    /**
     * Boxed Integer, so a missing or null JSON value stays null rather than becoming 0, and
     * callers that unbox getIsRemittance must allow for null.
     */
    @Expose
    private Integer isRemittance;
    @Expose
    private int isOrder;
    @Expose
    private int isFavorites;
    @Expose
    private String unitNetValue;
    @Expose
    private String netValueInf;
    @Expose
    private int deadline;
    @Expose
    private String maxTotalShare;
    @Expose
    private String beginningShare;

    /**
     * Each map is one JSON object of string keys and string values, and Gson builds the list from
     * a JSON array of such objects.
     */
    @Expose
    private List<Map<String ,String>> profitCommissionRatioList;

    public long getId() {
        return id;
    }

    public long getProductID() {
        return productID;
    }

    public int getDeadline() {
        return deadline;
    }

    public String getMaxTotalShare() {
        return maxTotalShare;
    }

    public String getBeginningShare() {
        return beginningShare;
    }

    public Integer getIsRemittance() {
        return isRemittance;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public int getIsFavorites() {
        return isFavorites;
    }

    public String getUnitNetValue() {
        return unitNetValue;
    }

    public String getNetValueInf() {
        return netValueInf;
    }

    public List<Map<String, String>> getProfitCommissionRatioList() {
        return profitCommissionRatioList;
    }

    public static final Creator<SubProductModel> CREATOR = new Creator<SubProductModel>() {
        @Override
        public SubProductModel createFromParcel(Parcel source) {
            SubProductModel subProductModel = new SubProductModel();
            // Reads must follow writeToParcel's order exactly, because swapping any two reads
            // shifts every later value into the wrong field.
            subProductModel.id = source.readLong();
            subProductModel.productID = source.readLong();
            subProductModel.isOrder = source.readInt();
            subProductModel.isFavorites = source.readInt();
            subProductModel.unitNetValue = source.readString();
            subProductModel.netValueInf = source.readString();
            subProductModel.deadline = source.readInt();
            subProductModel.maxTotalShare = source.readString();
            subProductModel.beginningShare = source.readString();
            return subProductModel;
        }

        @Override
        public SubProductModel[] newArray(int size) {
            return new SubProductModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here needs a matching read at the same position in createFromParcel.
        dest.writeLong(id);
        dest.writeLong(productID);
        dest.writeInt(isOrder);
        dest.writeInt(isFavorites);
        dest.writeString(unitNetValue);
        dest.writeString(netValueInf);
        dest.writeInt(deadline);
        dest.writeString(maxTotalShare);
        dest.writeString(beginningShare);

    }
}
