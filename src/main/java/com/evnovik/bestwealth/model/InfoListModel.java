/*
 * Holds one list item that Gson parses from a server response; InfoList and its DataBody carry a
 * list of these items at dataBody.jsonData. An item can also pass through an Android Parcel:
 * writeToParcel and CREATOR.createFromParcel copy the same nine fields in one fixed order, and a
 * null string survives that round trip.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class InfoListModel implements Parcelable {
    @Expose
    private long id;
    @Expose
    private String title;
    @Expose
    private String content;
    @Expose
    private String summary;
    /**
     * Kept as an int flag. setIsRead is the only setter, so after parsing or unparceling this is
     * the only field a caller can change.
     */
    @Expose
    private int isRead;
    @Expose
    private String checkNum;
    @Expose
    private String createTime;
    @Expose
    private String appTitleImage;
    @Expose
    private long type;

    /**
     * Outer response shape: the items sit at dataBody.jsonData, so if the JSON lacks either key
     * the matching getter returns null rather than an empty list.
     */
    public static class InfoList extends ServerResult {

        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }
    }

    public static class DataBody extends ServerDataBody {
        @Expose
        private List<InfoListModel> jsonData;

        public List<InfoListModel> getJsonData() {
            return jsonData;
        }
    }

    public int isRead() {
        return isRead;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAppTitleImage() {
        return appTitleImage;
    }

    public long getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(summary);
        parcel.writeString(checkNum);
        parcel.writeString(createTime);
        parcel.writeString(appTitleImage);
        parcel.writeLong(type);
        parcel.writeInt(isRead);
    }

    public static final Creator<InfoListModel> CREATOR = new Creator<InfoListModel>() {

        @Override
        public InfoListModel createFromParcel(Parcel parcel) {
            // Fields are assigned directly because this nested class can reach the outer class's
            // private fields; no constructor takes these values.
            InfoListModel result = new InfoListModel();
            result.id = parcel.readLong();
            result.title = parcel.readString();
            result.content = parcel.readString();
            result.summary = parcel.readString();
            result.checkNum = parcel.readString();
            result.createTime = parcel.readString();
            result.appTitleImage = parcel.readString();
            result.type = parcel.readLong();
            result.isRead = parcel.readInt();
            return result;
        }

        @Override
        public InfoListModel[] newArray(int i) {
            return new InfoListModel[i];
        }
    };
}
