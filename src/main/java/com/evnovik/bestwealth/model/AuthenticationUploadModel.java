/*
 * Gson shape of an image upload result: an int status and a DataBody holding a flag and a stored
 * path for each of the card and the certificate, plus an int rt. It does not extend ServerResult,
 * so these fields are the whole envelope.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

/**
 * 员工图片上传结果
 */
public class AuthenticationUploadModel {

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

    public static class DataBody {
        @Expose
        private String cardFlag;
        @Expose
        private String certFlag;
        @Expose
        private String certPath;
        @Expose
        private String cardPath;
        /**
         * An int, so a missing value reads as 0.
         */
        @Expose
        private int rt;

        public String getCardFlag() {
            return cardFlag;
        }

        public String getCertFlag() {
            return certFlag;
        }

        public String getCertPath() {
            return certPath;
        }

        public String getCardPath() {
            return cardPath;
        }

        public int getRt() {
            return rt;
        }
    }
}
