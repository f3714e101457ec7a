package com.evnovik.bestwealth.strategy;

import com.evnovik.bestwealth.util.BaseHelper;

public class StrategyHelper extends BaseHelper {

    /**
     * 交易攻略详情
     */
    public static String getStrategyDeatailAnalyticsUrl(long id) {
        // Example: id 42 gives ".../news/detail/42".
        String result = "https://www.wealth-app.example" + "/news/detail/" + id;
        return result;
    }

    /**
     * 专题路演详情
     */
    public static String getRoadshowDeatailAnalyticsUrl(long id) {
        String result = "https://www.wealth-app.example" + "/news/roadshow/" + id;
        return result;
    }

    /**
     * 交易攻略分享
     */
    public static String getStrategyShareEvent(long id) {
        // These share strings differ only in the segment before the id. For example, id 42 gives
        // "1-3-0---3-42".
        String result = "1-3-0---3-" + id;
        return result;
    }

    /**
     * 观点资讯分享
     */
    public static String getViewpointShareEvent(long id) {
        String result = "1-3-0---2-" + id;
        return result;
    }

    /**
     * 专题路演分享
     */
    public static String getRoadshowShareEvent(long id) {
        String result = "1-3-0---1-" + id;
        return result;
    }

    public static String getStrategyAnalyticsUrl() {
        final String url = "https://www.wealth-app.example" + "/news/view";
        return url;
    }


}
