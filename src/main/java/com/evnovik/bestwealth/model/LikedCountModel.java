/*
 * Wraps a single recommendCount that Gson reads from a response at dataBody.jsonData, reached
 * through Result and DataBody.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class LikedCountModel {
    /**
     * Kept as a String, so a JSON number such as 12 arrives as the text "12".
     */
    @Expose
    private String recommendCount;

    public String getRecommendCount() {
        return recommendCount;
    }

    public static class Result extends ServerResult {
        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }
    }

    public static class DataBody extends ServerDataBody {
        @Expose
        private LikedCountModel jsonData;

        public LikedCountModel getJsonData() {
            return jsonData;
        }
    }
}
