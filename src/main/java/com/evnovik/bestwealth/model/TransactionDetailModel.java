/*
 * Maps a transaction-detail reply, an int status plus a dataBody that holds a list of JsonData
 * records. Gson builds the nested objects from the JSON tree, and the getters only return what was
 * parsed, with no setters. Unlike the Result classes of UploadOrderProofModel, UserModel and
 * UserPromotionModel, it does not extend ServerResult and declares status itself.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TransactionDetailModel {

    @Expose
    private int status;
    @Expose
    private DataBody dataBody;

    /**
     * Static nested, so Gson can create it without an outer TransactionDetailModel instance.
     */
    public static class DataBody {

        /**
         * Null when the reply has no jsonData key, while an empty JSON array gives an empty list.
         */
        @Expose
        private List<JsonData> jsonData;

        public List<JsonData> getJsonData() {
            return jsonData;
        }

    }

    public static class JsonData {
        @Expose
        private long id;
        /**
         * Declared as Object, so Gson picks the Java type from the JSON value: a string becomes a
         * String, a number a Double, an array a List and an object a map. generatedKey below works
         * the same way.
         */
        @Expose
        private Object ids;
        @Expose
        private Object generatedKey;
        @Expose
        private int page;
        @Expose
        private int rows;
        @Expose
        private int start;
        @Expose
        private int offset;
        @Expose
        private int rt;
        @Expose
        private int count;
        @Expose
        private String memberID;
        @Expose
        private int recordType;
        @Expose
        private String syNumber;
        @Expose
        private String biNumber;
        @Expose
        private String serialNumber;
        @Expose
        private String remark;
        @Expose
        private String createTime;

        public long getId() {
            return id;
        }

        public Object getIds() {
            return ids;
        }

        public Object getGeneratedKey() {
            return generatedKey;
        }

        public int getPage() {
            return page;
        }

        public int getRows() {
            return rows;
        }

        public int getStart() {
            return start;
        }

        public int getOffset() {
            return offset;
        }

        public int getRt() {
            return rt;
        }

        public int getCount() {
            return count;
        }

        public String getMemberID() {
            return memberID;
        }

        public int getRecordType() {
            return recordType;
        }

        public String getSyNumber() {
            return syNumber;
        }

        public String getBiNumber() {
            return biNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateTime() {
            return createTime;
        }
    }

    public DataBody getDataBody() {
        return dataBody;
    }

    public int getStatus() {
        return status;
    }


}
