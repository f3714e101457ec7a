/*
 * An attachment entry that holds only a file name; Gson reads it from JSON and it is passed as a
 * Parcelable. Result and DataBody wrap an ArrayList of attachments in the server envelope.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 附件
 */
public class AttachmentModel implements Parcelable {

    @Expose
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single field written here is the single field read in createFromParcel; a new field
        // must be added at the same position on both sides.
        dest.writeString(this.fileName);
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written.
        return 0;
    }

    public static final Creator<AttachmentModel> CREATOR = new Creator<AttachmentModel>() {
        @Override
        public AttachmentModel createFromParcel(Parcel source) {
            AttachmentModel data = new AttachmentModel();
            data.fileName = source.readString();
            return data;
        }

        @Override
        public AttachmentModel[] newArray(int size) {
            return new AttachmentModel[size];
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
        private ArrayList<AttachmentModel> jsonData;

        public ArrayList<AttachmentModel> getJsonData() {
            // Null when the response omits jsonData, because Gson leaves missing fields unset.
            return jsonData;
        }

    }
}
