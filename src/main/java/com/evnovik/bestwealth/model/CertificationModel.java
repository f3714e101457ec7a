/*
 * Gson shape of a certification record: a flag plus a JsonDataBean holding the member, the
 * account, the name and number on the identity card, and references to the front and back card
 * images. Setters on the outer object let callers replace the flag or the record after parsing.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class CertificationModel {

    @Expose
    private JsonDataBean jsonData;
    @Expose
    private int flag;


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
        private int id;
        /**
         * Typed as Object, so Gson fills it with whatever JSON arrives: a map for an object, a
         * list for an array, a Double for a number, or null.
         */
        @Expose
        private Object ids;
        @Expose
        private Object generatedKey;
        @Expose
        private int page;
        @Expose
        private int rows;
        private int start;
        private int offset;
        private int rt;
        @Expose
        private String memberID;
        @Expose
        private String account;
        @Expose
        private String idName;
        @Expose
        private String idCard;
        @Expose
        private String idCardFace;
        @Expose
        private String idCardBack;
        /**
         * An int, so a missing count reads as 0.
         */
        @Expose
        private int verifyNum;
        /**
         * A long, so values beyond the int range still fit; the value is 0 when missing.
         */
        @Expose
        private long createTime;
        @Expose
        private String name;

        public int getId() {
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

        public String getMemberID() {
            return memberID;
        }

        public String getAccount() {
            return account;
        }

        public String getIdName() {
            return idName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getIdCardFace() {
            return idCardFace;
        }

        public String getIdCardBack() {
            return idCardBack;
        }

        public int getVerifyNum() {
            return verifyNum;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }
    }
}
