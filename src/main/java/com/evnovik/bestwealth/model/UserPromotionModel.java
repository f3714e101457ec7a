/*
 * Maps a promotion entry with an id, a description, four string config slots and an int status.
 * Gson reaches it through Result.dataBody.jsonData when it parses the server reply.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class UserPromotionModel {

    @Expose
    private String id;
    @Expose
    private String describe;
    /**
     * The four config values are plain strings, and nothing here parses or checks them.
     */
    @Expose
    private String config1;
    @Expose
    private String config2;
    @Expose
    private String config3;
    @Expose
    private String config4;
    /**
     * Primitive int, so a reply without status leaves it 0.
     */
    @Expose
    private int status;

    public String getId() {
        return id;
    }

    public String getDescribe() {
        return describe;
    }

    public int getStatus() {
        return status;
    }

    public String getConfig1() {
        return config1;
    }

    public String getConfig2() {
        return config2;
    }

    public String getConfig3() {
        return config3;
    }

    public String getConfig4() {
        return config4;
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
        private UserPromotionModel jsonData;

        public UserPromotionModel getJsonData() {
            return jsonData;
        }
    }
}
