/*
 * Maps the user profile the server returns, with BasicModel as its parent. Result and DataBody
 * unwrap the usual reply envelope, so the profile sits at dataBody.jsonData. RegisterResult reads
 * a flat reply instead, with flag, message, token and jsonData on one level. UserEntity.create
 * copies most of these fields, plus a token passed in separately, into the cached login record,
 * but certificateFlag is not among them.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class UserModel extends BasicModel {

    @Expose
    private String id;
    @Expose
    private String teamID;
    @Expose
    private String account;
    @Expose
    private String name;
    @Expose
    private String mobilePhone;
    @Expose
    private String time;
    @Expose
    private String email;
    @Expose
    private String status;
    @Expose
    private String realNameStatus;
    /**
     * 的身份证号码
     */
    @Expose
    private String iDCard;
    @Expose
    private String certificateFlag;

    @Expose
    private String questionnaireStatus;
    /**
     * riskID and isQualified are primitive ints, so a missing JSON key leaves them 0 rather than
     * null.
     */
    @Expose
    private int riskID;
    @Expose
    private int isQualified;
    @Expose
    private String individualitySignature;
    @Expose
    private String nickName;
    @Expose
    private String portrait;

    public String getQuestionnaireStatus() {
        return questionnaireStatus;
    }

    public String getCertificateFlag() {
        return certificateFlag;
    }

    public String getiDCard() {
        return iDCard;
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getId() {
        return id;
    }

    public String getTeamID() {
        return teamID;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }


    public String getEmail() {
        return email;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public int getRiskID() {
        return riskID;
    }

    public int getIsQualified() {
        return isQualified;
    }

    public String getIndividualitySignature() {
        return individualitySignature;
    }

    /**
     * Top-level reply wrapper, whose getDataBody returns null when the reply has no dataBody key.
     */
    public static class Result extends ServerResult {
        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }

    }

    /**
     * Static nested, so Gson can build it without an outer UserModel, and its jsonData is itself a
     * full UserModel.
     */
    public static class DataBody extends ServerDataBody {
        @Expose
        private UserModel jsonData;

        public UserModel getJsonData() {
            return jsonData;
        }
    }

    // The token sits beside jsonData in the response, not inside it
    public static class RegisterResult {
        /**
         * Does not extend ServerResult, so flag and message are declared here and read from the
         * top level of the reply.
         */
        @Expose
        private int flag;
        @Expose
        private String message;
        @Expose
        private String token;
        @Expose
        private UserModel jsonData;

        public int getFlag() {
            return flag;
        }

        public String getMessage() {
            return message;
        }

        public String getToken() {
            return token;
        }

        public UserModel getJsonData() {
            return jsonData;
        }
    }


}
