/*
 * Builds strings from a numeric item id: detail-page URLs and a section URL for screen analytics,
 * plus share-event labels that append the id to a fixed prefix for each content kind.
 */
package com.evnovik.bestwealth.strategy;

import com.evnovik.bestwealth.util.BaseHelper;

public class StrategyHelper extends BaseHelper {

    /**
     * 交易攻略详情
     */
    public static String getStrategyDeatailAnalyticsUrl(long id) {
        return "https://www.wealth-app.example" + "/news/detail/" + id;
    }

    /**
     * 专题路演详情
     */
    public static String getRoadshowDeatailAnalyticsUrl(long id) {
        return "https://www.wealth-app.example" + "/news/roadshow/" + id;
    }

    /**
     * 交易攻略分享
     */
    public static String getStrategyShareEvent(long id) {
        // For example, id 42 yields this prefix followed directly by 42, with no separator added.
        return "1-3-0---3-" + id;
    }

    /**
     * 观点资讯分享
     */
    public static String getViewpointShareEvent(long id) {
        return "1-3-0---2-" + id;
    }

    /**
     * 专题路演分享
     */
    public static String getRoadshowShareEvent(long id) {
        return "1-3-0---1-" + id;
    }

    public static String getStrategyAnalyticsUrl() {
        return "https://www.wealth-app.example" + "/news/view";
    }


}
