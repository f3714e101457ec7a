/*
 * Holds the parsed reply to a comment request. Gson fills the top-level status and dataBody, and
 * dataBody carries a flag, a message and one JsonData holding the comment's creation time and
 * content. Callers read it top-down through the getters, and nothing is set after parsing.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class CommentModel {
    @Expose
    private int status;
    @Expose
    private DataBody dataBody;

    public int getStatus() {
        return status;
    }

    public DataBody getDataBody() {
        return dataBody;
    }

    public static class DataBody {
        @Expose
        private int flag;
        @Expose
        private String message;
        @Expose
        private JsonData jsonData;

        public int getFlag() {
            return flag;
        }

        public String getMessage() {
            return message;
        }

        public JsonData getJsonData() {
            return jsonData;
        }
        /**
         * Prints the nested JsonData through its own toString, so logging a DataBody shows the
         * whole reply body; a null jsonData prints as null.
         */
        @Override
        public String toString() {
            return "DataBody{" +
                    "flag=" + flag +
                    ", message='" + message + '\'' +
                    ", jsonData=" + jsonData +
                    '}';
        }
    }

    public static class JsonData {
        @Expose
        private String createTime;
        @Expose
        private String content;

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }
        @Override
        public String toString() {
            return "JsonData{" +
                    "createTime='" + createTime + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
