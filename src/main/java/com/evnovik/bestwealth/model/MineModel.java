/*
 * Holds a member summary reply as Gson reads it: a message, an int flag, and a JsonDataBean with
 * counters plus riskName, riskID and riskMessage. Every counter is a String, so a JSON number like
 * 7 arrives as "7" and must be parsed before arithmetic. intentNum, finanProNum, finanPlaNum,
 * shareNum and favorNum have setters and can be changed after parsing. orderSucNum, orderProNum
 * and the risk fields cannot.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class MineModel {

    @Expose
    private String message;
    /**
     * An int, so a missing flag reads as 0, and a non-integer value makes Gson throw
     * JsonSyntaxException.
     */
    @Expose
    private int flag;

    /**
     * Stays null when the reply has no jsonData object; check getJsonData before reading counters.
     */
    @Expose
    private JsonDataBean jsonData;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public JsonDataBean getJsonData() {
        return jsonData;
    }

    public void setJsonData(JsonDataBean jsonData) {
        this.jsonData = jsonData;
    }

    public static class JsonDataBean {
        @Expose
        private String orderSucNum;
        @Expose
        private String orderProNum;
        @Expose
        private String intentNum;
        @Expose
        private String finanProNum;
        @Expose
        private String finanPlaNum;
        @Expose
        private String shareNum;
        @Expose
        private String favorNum;
        /**
         * riskName, riskID and riskMessage are getter-only and stay null if the reply omits them.
         */
        @Expose
        private String riskName;
        @Expose
        private String riskID;
        @Expose
        private String riskMessage;

        public String getOrderSucNum() {
            return orderSucNum;
        }

        public String getOrderProNum() {
            return orderProNum;
        }

        public String getIntentNum() {
            return intentNum;
        }

        /**
         * This setter and the four after it store the text as given, with no check that it is
         * numeric.
         */
        public void setIntentNum(String intentNum) {
            this.intentNum = intentNum;
        }

        public String getFinanProNum() {
            return finanProNum;
        }

        public void setFinanProNum(String finanProNum) {
            this.finanProNum = finanProNum;
        }

        public String getFinanPlaNum() {
            return finanPlaNum;
        }

        public void setFinanPlaNum(String finanPlaNum) {
            this.finanPlaNum = finanPlaNum;
        }

        public String getShareNum() {
            return shareNum;
        }

        public void setShareNum(String shareNum) {
            this.shareNum = shareNum;
        }

        public String getFavorNum() {
            return favorNum;
        }

        public void setFavorNum(String favorNum) {
            this.favorNum = favorNum;
        }

        public String getRiskName() {
            return riskName;
        }

        public String getRiskID() {
            return riskID;
        }

        public String getRiskMessage() {
            return riskMessage;
        }
    }
}
