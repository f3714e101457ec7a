/*
 * A mutable set of share parameters with public fields, including the target platform as a
 * SHARE_MEDIA value and a share type code held as text.
 */
package com.evnovik.bestwealth.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareModel {
    public String description;
    public String shortname;
    public String imgUrl;
    public SHARE_MEDIA platform;
    public String shareWay; // 1-推荐产品，2-产品，3-分享推广
    public String shareUrl;
    public String providerId;
    public String memberId;
    public String productId;
    public String infoId;

    @Override
    public String toString() {
        return "ShareModel{" +
                "description='" + description + '\'' +
                ", shortname='" + shortname + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", platform=" + platform +
                ", shareWay='" + shareWay + '\'' +
                ", providerId='" + providerId + '\'' +
                ", productId='" + productId + '\'' +
                ", infoId='" + infoId + '\'' +
                '}';
    }
}
