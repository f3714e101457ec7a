/*
 * Holds one roadshow's detail: id, title, video and html links, description, video password,
 * recommend count, creation time, mobile image and a use type. Gson fills it through
 * Detail.dataBody.jsonData, where DataBody also carries favorite and click flags as strings beside
 * the single object. The model can pass through a Parcel as nine strings followed by one int, read
 * back in the same order.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RoadshowDetailModel implements Parcelable {

    @Expose
    //路演id
    private String id;

    @Expose
    //路演标题
    private String name;

    @Expose
    private String httpUrl;

    @Expose
    private String description;

    @Expose
    private String videoPassword;

    @Expose
    private String recommendCount;

    @Expose
    private String createTime;

    @Expose
    private String mobileRoadshowImage;

    @Expose
    private String htmlUrl;


    /**
     * A primitive int, so it reads 0 when the response omits it. It is the only non-string field
     * and goes last in the parcel.
     */
    @Expose
    private int useType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoPassword() {
        return videoPassword;
    }

    public String getRecommendCount() {
        return recommendCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMobileRoadshowImage() {
        return mobileRoadshowImage;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public int getUseType() {
        return useType;
    }

    /**
     GSON结果对象
     */
    public static class Detail extends ServerResult {
        /**
         * Status comes from ServerResult, and the detail and its flags are in dataBody.
         */
        @Expose
        private DataBody dataBody;
        public DataBody getDataBody() {
            return dataBody;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.httpUrl);
        dest.writeString(this.description);
        dest.writeString(this.videoPassword);
        dest.writeString(this.recommendCount);
        dest.writeString(this.createTime);
        dest.writeString(this.mobileRoadshowImage);
        dest.writeString(this.htmlUrl);
        dest.writeInt(this.useType);
    }

    public static final Parcelable.Creator<RoadshowDetailModel> CREATOR = new Parcelable.Creator<RoadshowDetailModel>() {
        @Override
        public RoadshowDetailModel createFromParcel(Parcel in) {
            // The id is a String here, while RoadshowModel keeps its id as a long, so moving an id
            // between the two needs a parse or a conversion.
            RoadshowDetailModel model=new RoadshowDetailModel();
            model.id=in.readString();
            model.name=in.readString();
            model.httpUrl=in.readString();
            model.description=in.readString();
            model.videoPassword=in.readString();
            model.recommendCount=in.readString();
            model.createTime=in.readString();
            model.mobileRoadshowImage=in.readString();
            model.htmlUrl=in.readString();
            model.useType=in.readInt();
            return model;
        }

        @Override
        public RoadshowDetailModel[] newArray(int size) {
            return new RoadshowDetailModel[size];
        }
    };


    /**
     * isExistFavorites and isClick are strings, so checks on them compare text. Each is null when
     * absent.
     */
    public static class DataBody extends ServerDataBody {
        @Expose
        private String isExistFavorites;

        @Expose
        private String  isClick;

        public String getIsExistFavorites() {
            return isExistFavorites;
        }

        public String getIsClick() {
            return isClick;
        }
        /**
         * A single object, not a list, and null if the server sends no detail.
         */
        @Expose
        private RoadshowDetailModel jsonData;
        public RoadshowDetailModel getJsonData() {
            return jsonData;
        }
    }
}
