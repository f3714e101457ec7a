/*
 * Response model for certification requests with two overlapping sets of fields. The top level has
 * card and certificate paths, statuses, auth flags and a description, plus error, message and
 * result fields. A nested Data repeats the card and certificate fields and adds identity and token
 * details. The two levels are separate fields, so a setter on one level never changes the other.
 * It implements Serializable, so it can be put whole into Intent extras or a Bundle.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class's shape; adding
 * or removing fields makes copies serialized earlier unreadable.
 */
public class CertificationRequestModel implements Serializable{


    /**
     * These card and certificate fields mirror the ones in Data; Gson fills each level from its
     * own JSON keys.
     */
    @Expose
    private String cardIfAuth;
    @Expose
    private String cardPath;
    @Expose
    private String cardStatus;
    @Expose
    private String certPath;
    @Expose
    private String authDesc;
    @Expose
    private String certIfAuth;
    @Expose
    private String certStatus;
    /**
     * code and msg, error and errorDesc, and flag and message are distinct fields, each read from
     * its own key; which of them are present depends on the response.
     */
    @Expose
    private String code;
    @Expose
    private String msg;
    @Expose
    private String imgPath;
    /**
     * A boolean, so a missing key reads as false.
     */
    @Expose
    private boolean success;
    /**
     * Data implements Serializable, so Java serialization of this object includes it.
     */
    @Expose
    private Data data;
    @Expose
    private String errorDesc;
    @Expose
    private String error;
    /**
     * An int, so a missing flag reads as 0.
     */
    @Expose
    private int flag;
    @Expose
    private String message;
    @Expose
    private String status;


    public String getImgPath() {
        return imgPath;
    }

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public String getCardPath() {
        return cardPath;
    }

    public String getCertPath() {
        return certPath;
    }

    public String getError() {
        return error;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getStatus() {
        return status;
    }


    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public String getCardIfAuth() {
        return cardIfAuth;
    }

    public String getCertIfAuth() {
        return certIfAuth;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    /**
     * These setters copy values into the top level only and never touch Data.
     */
    public void setCardPath(String cardPath) {
        this.cardPath = cardPath;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public void setCardIfAuth(String cardIfAuth) {
        this.cardIfAuth = cardIfAuth;
    }

    public void setCertIfAuth(String certIfAuth) {
        this.certIfAuth = certIfAuth;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    /**
     * Nested payload holding the same card and certificate fields as the outer class, plus a name,
     * identity numbers, a comparison result, and an access token with its expiry.
     */
    public static class Data implements Serializable {
        @Expose
        private String cardPath;
        @Expose
        private String certPath;
        @Expose
        private String cardStatus;
        @Expose
        private String certStatus;
        @Expose
        private String cardIfAuth;
        @Expose
        private String certIfAuth;
        @Expose
        private String authDesc;
        /**
         * A long, so values beyond the int range still fit; the value is 0 when missing.
         */
        @Expose
        private long expireTime;
        @Expose
        private String accessToken;
        @Expose
        private String name;
        @Expose
        private String status;
        /**
         * identityCard and idCard are separate keys and separate fields; one being set says
         * nothing about the other.
         */
        @Expose
        private String identityCard;
        @Expose
        private String idCard;
        @Expose
        private String compareStatus;
        @Expose
        private String compareStatusDesc;

        public String getCardPath() {
            return cardPath;
        }

        public String getCertPath() {
            return certPath;
        }

        public String getCardStatus() {
            return cardStatus;
        }

        public String getCertStatus() {
            return certStatus;
        }

        public String getCardIfAuth() {
            return cardIfAuth;
        }

        public String getCertIfAuth() {
            return certIfAuth;
        }

        public String getAuthDesc() {
            return authDesc;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getIdentityCard() {
            return identityCard;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getCompareStatus() {
            return compareStatus;
        }

        public String getCompareStatusDesc() {
            return compareStatusDesc;
        }

        /**
         * Setters cover every Data field except cardPath and certPath, which can only be filled by
         * parsing.
         */
        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setIdentityCard(String identityCard) {
            this.identityCard = identityCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setCompareStatus(String compareStatus) {
            this.compareStatus = compareStatus;
        }

        public void setCompareStatusDesc(String compareStatusDesc) {
            this.compareStatusDesc = compareStatusDesc;
        }

        public void setCardStatus(String cardStatus) {
            this.cardStatus = cardStatus;
        }

        public void setCertStatus(String certStatus) {
            this.certStatus = certStatus;
        }

        public void setCardIfAuth(String cardIfAuth) {
            this.cardIfAuth = cardIfAuth;
        }

        public void setCertIfAuth(String certIfAuth) {
            this.certIfAuth = certIfAuth;
        }

        public void setAuthDesc(String authDesc) {
            this.authDesc = authDesc;
        }
    }
}
