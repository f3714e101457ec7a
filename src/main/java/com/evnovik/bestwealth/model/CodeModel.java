/*
 * Gson shape of a code response. Result carries code, message, flag and mobilePhone directly,
 * beside its DataBody rather than inside it. The DataBody's jsonData stays a raw string for the
 * caller to interpret.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class CodeModel {
    public static class Result extends ServerResult {

        @Expose
        private DataBody dataBody;
        @Expose
        private String code;
        @Expose
        private String message;
        /**
         * An int, so a missing flag reads as 0.
         */
        @Expose
        private int flag;
        @Expose
        private String mobilePhone;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getFlag() {
            return flag;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public DataBody getDataBody() {
            return dataBody;
        }

    }

    public static class DataBody extends ServerDataBody {

        @Expose
        private String jsonData;

        public String getJsonData() {
            return jsonData;
        }

    }
}
