/*
 * Describes one roadshow in a list: long id, title, video address, description, creation time, two
 * images, points, review count and recommend count. Gson fills the list through
 * RoadshowList.dataBody.jsonData. Each item can pass through a Parcel as one long followed by nine
 * strings, read back in the same order.
 */
package com.evnovik.bestwealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RoadshowModel implements Parcelable {

    @Expose
    //路演id
    private long id;

    @Expose
    //路演标题
    private String name;

    @Expose
    //路演视频地址
    private String httpUrl;

    @Expose
    //路演内容
    private String description;

    @Expose
    //路演创建时间（yyyy-MM-dd HH24:mm:ss）
    private String createTime;

    @Expose
    //首页图片
    private String roadshowImage;

    @Expose
    //手机端首页推荐图片
    private String mobileRoadshowImage;

    /**
     * Counts are kept as strings. For example "12" needs Integer.parseInt before arithmetic, and
     * parseInt throws NumberFormatException on null or non-numeric text.
     */
    @Expose
    //积分
    private String points;

    @Expose
    //视频审核人数
    private String checkNum;

    @Expose
    //推荐数量
    private String recommendCount;

    public long getId() {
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

    public String getCreateTime() {
        return createTime;
    }

    public String getRoadshowImage() {
        return roadshowImage;
    }

    public String getMobileRoadshowImage() {
        return mobileRoadshowImage;
    }

    public String getPoints() {
        return points;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public String getRecommendCount() {
        return recommendCount;
    }

    /**
     GSON结果对象
     */
    public static class RoadshowList extends ServerResult {
        /**
         * Status comes from ServerResult, and the items are under dataBody.jsonData.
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
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.httpUrl);
        dest.writeString(this.description);
        dest.writeString(this.createTime);
        dest.writeString(this.roadshowImage);
        dest.writeString(this.mobileRoadshowImage);
        dest.writeString(this.points);
        dest.writeString(this.checkNum);
        dest.writeString(this.recommendCount);
    }

    public static final Parcelable.Creator<RoadshowModel> CREATOR = new Parcelable.Creator<RoadshowModel>() {
        @Override
        public RoadshowModel createFromParcel(Parcel in) {
            RoadshowModel model=new RoadshowModel();
            model.id=in.readLong();
            model.name=in.readString();
            model.httpUrl=in.readString();
            model.description=in.readString();
            model.createTime=in.readString();
            model.roadshowImage=in.readString();
            model.mobileRoadshowImage=in.readString();
            model.points=in.readString();
            model.checkNum=in.readString();
            model.recommendCount=in.readString();
            return model;
        }

        @Override
        public RoadshowModel[] newArray(int size) {
            return new RoadshowModel[size];
        }
    };


    /**
     * jsonData is null when the key is missing and empty for an empty array.
     */
    public static class DataBody extends ServerDataBody {
        @Expose
        private List<RoadshowModel> jsonData;
        public List<RoadshowModel> getJsonData() {
            return jsonData;
        }
    }
}
