/*
 * Describes one news item with id, title, creation time, title image, content, detail URL, share
 * image and summary. Gson fills it, and it is passed between Android components as a Parcelable.
 * Detail wraps DataBody, which adds isClick and isExistFavorites as strings next to the item. The
 * parcel order puts summary before shareImage, unlike the field order, and CREATOR reads in that
 * same order.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class InfoDetailModel implements Parcelable {
    @Expose
    private String id;        //咨询Id，当前点赞 收藏必传字段
    @Expose
    private String title;
    @Expose
    private String createTime;
    @Expose
    private String appTitleImage;
    @Expose
    private String content;
    @Expose
    private String detailUrl;
    @Expose
    private String shareImage;
    @Expose
    private String summary;


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAppTitleImage() {
        return appTitleImage;
    }

    public String getContent() {
        return content;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Reads summary before shareImage because writeToParcel writes them that way; swapping only
     * one side would put each value into the other field.
     */
    public static final Creator<InfoDetailModel> CREATOR = new Creator<InfoDetailModel>() {

        @Override
        public InfoDetailModel createFromParcel(Parcel parcel) {
            InfoDetailModel model = new InfoDetailModel();
            model.id = parcel.readString();
            model.title = parcel.readString();
            model.createTime = parcel.readString();
            model.appTitleImage = parcel.readString();
            model.content = parcel.readString();
            model.detailUrl = parcel.readString();
            model.summary = parcel.readString();
            model.shareImage = parcel.readString();
            return model;
        }

        @Override
        public InfoDetailModel[] newArray(int i) {
            return new InfoDetailModel[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(createTime);
        parcel.writeString(appTitleImage);
        parcel.writeString(content);
        parcel.writeString(detailUrl);
        parcel.writeString(summary);
        parcel.writeString(shareImage);
    }

    public static class Detail extends ServerResult{
        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }
    }

    public static class DataBody extends ServerDataBody {
        /**
         * isClick and isExistFavorites live on DataBody rather than on InfoDetailModel, so they
         * are not parcelled with the item and are lost if only jsonData is passed on.
         */
        @Expose
        private String isClick;
        @Expose
        private String isExistFavorites;
        @Expose
        private InfoDetailModel jsonData;

        public InfoDetailModel getJsonData() {
            return jsonData;
        }

        public String getIsClick() {
            return isClick;
        }

        public String getIsExistFavorites() {
            return isExistFavorites;
        }
    }
}
