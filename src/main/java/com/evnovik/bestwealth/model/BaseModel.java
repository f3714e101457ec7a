/*
 * A generic response envelope with no typed payload. Result pairs an int status with a DataBody
 * that keeps jsonData as a raw string beside count, flag and message, so callers parse jsonData
 * themselves.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class BaseModel {

    public static class Result {
        @Expose
        private DataBody dataBody;
        @Expose
        private int status;

        public int getStatus() {
            return status;
        }

        public DataBody getDataBody() {
            return dataBody;
        }
    }

    public static class DataBody {
        @Expose
        private int count;
        /**
         * Gson expects a JSON string here; an object or array in this position makes parsing fail.
         */
        @Expose
        private String jsonData;
        @Expose
        private int flag;
        @Expose
        private String message;

        public int getCount() {
            return count;
        }

        public String getJsonData() {
            return jsonData;
        }

        public int getFlag() {
            return flag;
        }

        public String getMessage() {
            return message;
        }
    }
}
