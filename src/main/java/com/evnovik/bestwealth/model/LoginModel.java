/*
 * Models a login reply as Gson reads it: a top-level message, an int flag and a token, plus a
 * JsonDataBean with the member's profile as text fields and a list of FinancialPlannerModel
 * entries. Only flag, token and jsonData have setters, so the profile itself is read-only once
 * parsed. Many profile fields lack @Expose. When the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation, those fields are never filled and their getters return
 * null even when the reply contains the key.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class LoginModel {
    @Expose
    private String message;

    /**
     * Stays an int. Gson accepts 1 or the quoted "1" here, but a value such as 1.5 or a
     * non-numeric string makes it throw JsonSyntaxException. A missing flag reads as 0, which
     * cannot be told apart from a real 0.
     */
    @Expose
    private int flag;

    /**
     * Read from the top level of the reply and separate from jsonData.appToken. The two are filled
     * independently, and setToken replaces only this one.
     */
    @Expose
    private String token;

    /**
     * Gson leaves this null when the reply has no jsonData object, so callers of getJsonData must
     * check for null before reading profile fields.
     */
    @Expose
    private JsonDataBean jsonData;

    public String getMessage() {
        return message;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Setters exist only for flag, token and jsonData. They let callers build or adjust a
     * LoginModel outside parsing, and none of them checks its argument.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public JsonDataBean getJsonData() {
        return jsonData;
    }

    /**
     * Replaces the whole profile reference; later reads through getJsonData see only the new bean.
     */
    public void setJsonData(JsonDataBean jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Every profile value is a String, including points and level. A JSON number like 120 is kept
     * as its text "120", so any arithmetic needs parsing first. Fields Gson finds no key for stay
     * null.
     */
    public static class JsonDataBean {
        @Expose
        private String id;
        @Expose
        private String nickName;
        @Expose
        private String account;
        @Expose
        private String accountType;
        @Expose
        private String name;
        @Expose
        private String type;
        @Expose
        private String portrait;
        @Expose
        private String status;
        @Expose
        private String level;
        @Expose
        private String points;
        @Expose
        private String individualitySignature;
        @Expose
        private String email;
        @Expose
        private String cardImage;
        @Expose
        private String iDCard;
        @Expose
        private String emailValidateCode;
        @Expose
        private String sMValidateCode;
        @Expose
        private String superMemberType;
        @Expose
        private String teamID;
        @Expose
        private String realNameStatus;
        @Expose
        private String delStatus;
        @Expose
        private String appToken;
        private String rt;
        @Expose
        private String mobilePhone;
        @Expose
        private String iDCardType;
        @Expose
        private String province;
        @Expose
        private String birthday;
        @Expose
        private String address;
        @Expose
        private String gender;
        @Expose
        private String city;
        @Expose
        private String postCode;
        @Expose
        private String style;
        @Expose
        private String question;
        @Expose
        private String answer;
        @Expose
        private String qQ;
        @Expose
        private String weiXin;
        @Expose
        private String weiBo;
        @Expose
        private String homePhone;
        @Expose
        private String company;
        @Expose
        private String position;
        @Expose
        private String questionnaireStatus;

        /**
         * Gson builds this ArrayList of FinancialPlannerModel from a JSON array. A missing key
         * leaves it null rather than empty, so callers must check before iterating.
         */
        @Expose
        private ArrayList<FinancialPlannerModel> finans;

        private String contractCode;
        private String agreeStatus;
        @Expose
        private String registerTime;
        private String lastLoginIP;
        private String lastLoginTime;
        private String referralCode;
        private String source;
        private String spreadID;
        private String referrerID;
        private String grade;
        private String referrerPhone;
        private String clientType;
        private String remark;
        private String developmentOrgID;
        private String distributeSource;
        @Expose
        private String cardBackImage;
        private String cardNEcScore;
        @Expose
        private String employeeCardImage;
        private String memberPosition;
        private String channelCode;
        private String industry;
        private String activityChannelCode;
        private String code;
        private String agreementType;
        private String referrerPath;
        private String agreementContent;
        private String agreementID;
        private String promoteProjectCode;
        private String promotePersonCode;
        private String upperVIP;
        private String hrDatabaseName;
        private String successionDay;
        private String serverOrganizationID;
        private String channelManagerID;
        private String firstOrderTime;
        private String worth;
        private String authenticationTime;
        private String cityLevel;
        private String raiseArea;
        private String channelManager;
        private String channelSource;
        private String registSource;
        private String fundsScale;
        private String productPreference;
        private String investmentPreference;
        private String riskControl;


        /**
         * Plain getters, one per field, with no defaulting or conversion: each returns exactly
         * what Gson stored, or null.
         */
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

        public String getIndividualitySignature() {
            return individualitySignature;
        }

        public String getType() {
            return type;
        }

        public String getLevel() {
            return level;
        }

        public String getPoints() {
            return points;
        }

        /**
         * The lower-case letter after "get" follows the field name iDCardType as written. The same
         * pattern gives getiDCard, getqQ and getsMValidateCode.
         */
        public String getiDCardType() {
            return iDCardType;
        }

        public String getiDCard() {
            return iDCard;
        }

        public String getCardImage() {
            return cardImage;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getPosition() {
            return position;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getHomePhone() {
            return homePhone;
        }

        public String getEmail() {
            return email;
        }

        public String getqQ() {
            return qQ;
        }

        public String getWeiXin() {
            return weiXin;
        }

        public String getWeiBo() {
            return weiBo;
        }

        public String getPostCode() {
            return postCode;
        }

        public String getEmailValidateCode() {
            return emailValidateCode;
        }

        public String getsMValidateCode() {
            return sMValidateCode;
        }

        public String getAddress() {
            return address;
        }

        public String getStatus() {
            return status;
        }

        public String getDelStatus() {
            return delStatus;
        }

        public String getStyle() {
            return style;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public String getLastLoginIP() {
            return lastLoginIP;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public String getAgreeStatus() {
            return agreeStatus;
        }

        /**
         * accountType is exposed, unlike the fields read by the getters around it, so it is filled
         * under either Gson setup.
         */
        public String getAccountType() {
            return accountType;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public String getSource() {
            return source;
        }

        public String getReferrerID() {
            return referrerID;
        }

        public String getGrade() {
            return grade;
        }

        public String getReferrerPhone() {
            return referrerPhone;
        }

        public String getClientType() {
            return clientType;
        }

        public String getRemark() {
            return remark;
        }

        public String getContractCode() {
            return contractCode;
        }

        public String getServerOrganizationID() {
            return serverOrganizationID;
        }

        public String getChannelManagerID() {
            return channelManagerID;
        }

        public String getFirstOrderTime() {
            return firstOrderTime;
        }

        public String getWorth() {
            return worth;
        }

        public String getAuthenticationTime() {
            return authenticationTime;
        }

        public String getCityLevel() {
            return cityLevel;
        }

        public String getRaiseArea() {
            return raiseArea;
        }

        public String getChannelManager() {
            return channelManager;
        }

        public String getChannelSource() {
            return channelSource;
        }

        public String getRegistSource() {
            return registSource;
        }

        public String getFundsScale() {
            return fundsScale;
        }

        public String getProductPreference() {
            return productPreference;
        }

        public String getInvestmentPreference() {
            return investmentPreference;
        }

        public String getRiskControl() {
            return riskControl;
        }

        public String getDevelopmentOrgID() {
            return developmentOrgID;
        }

        public String getDistributeSource() {
            return distributeSource;
        }

        /**
         * cardBackImage is exposed. The getCardNEcScore value further down is not, so under an
         * Expose-only Gson the two can differ in whether they ever hold data.
         */
        public String getCardBackImage() {
            return cardBackImage;
        }

        public String getSuperMemberType() {
            return superMemberType;
        }

        public String getCardNEcScore() {
            return cardNEcScore;
        }

        public String getEmployeeCardImage() {
            return employeeCardImage;
        }

        public String getCompany() {
            return company;
        }

        public String getMemberPosition() {
            return memberPosition;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public String getIndustry() {
            return industry;
        }

        public String getActivityChannelCode() {
            return activityChannelCode;
        }

        public String getCode() {
            return code;
        }

        public String getAgreementType() {
            return agreementType;
        }

        public String getReferrerPath() {
            return referrerPath;
        }

        public String getAgreementContent() {
            return agreementContent;
        }

        public String getAgreementID() {
            return agreementID;
        }

        public String getPromoteProjectCode() {
            return promoteProjectCode;
        }

        public String getPromotePersonCode() {
            return promotePersonCode;
        }

        public String getUpperVIP() {
            return upperVIP;
        }

        public String getHrDatabaseName() {
            return hrDatabaseName;
        }

        public String getSpreadID() {
            return spreadID;
        }

        public String getSuccessionDay() {
            return successionDay;
        }

        /**
         * realNameStatus is exposed, while getRt just below reads a field that is not.
         */
        public String getRealNameStatus() {
            return realNameStatus;
        }

        public String getRt() {
            return rt;
        }

        /**
         * Returns the profile's appToken, which Gson fills independently of the top-level token on
         * LoginModel.
         */
        public String getAppToken() {
            return appToken;
        }

        public String getQuestionnaireStatus() {
            return questionnaireStatus;
        }

        /**
         * Returns the field itself, not a copy, so changes made through the returned list alter
         * this profile's list.
         */
        public ArrayList<FinancialPlannerModel> getFinans() {
            return finans;
        }
    }
}
