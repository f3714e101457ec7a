/*
 * An area record (id, name, code, parentId) that Gson reads from JSON and that is passed between
 * components as a Parcelable. Result and DataBody wrap a list of these areas in the server
 * envelope.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 地址
 */
public class AreaModel implements Parcelable {

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String code;
    @Expose
    private String parentId;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * The text shown for this item in a picker; it returns the same value as getName.
     */
    public String getPickerViewText() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, code, parentId must match the read order in createFromParcel;
        // reordering either side swaps fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.parentId);
    }

    @Override
    public int describeContents() {
        // 0, because only strings are written and no file descriptors.
        return 0;
    }

    public static final Creator<AreaModel> CREATOR = new Creator<AreaModel>() {
        @Override
        public AreaModel createFromParcel(Parcel source) {
            // Built with the default constructor and filled field by field, so the class needs no
            // Parcel constructor.
            AreaModel data = new AreaModel();
            data.id = source.readString();
            data.name = source.readString();
            data.code = source.readString();
            data.parentId = source.readString();
            return data;
        }

        @Override
        public AreaModel[] newArray(int size) {
            return new AreaModel[size];
        }
    };

    public static class Result extends ServerResult {
        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }
    }

    public static class DataBody extends ServerDataBody {

        @Expose
        private List<AreaModel> jsonData;

        /**
         * Null when the response has no jsonData, because Gson leaves missing fields unset.
         */
        public List<AreaModel> getJsonData() {
            return jsonData;
        }

    }
}
