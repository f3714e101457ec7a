/*
 * Keeps the signed-in user's profile and token as one shared instance, both in memory and in a
 * serialized cache file. create copies a server UserModel plus a token into a new instance, makes
 * it the shared one and writes it to disk. getEntity reloads that file whenever memory holds
 * nothing, such as after the process restarts. Each setter changes one field and rewrites the
 * whole cached object, and clear drops both copies. needToLogin goes through getEntity, so it can
 * also trigger the disk read.
 */
package com.evnovik.bestwealth.model;

import com.evnovik.bestwealth.AppApplication;

import java.io.Serializable;

public class UserEntity implements Serializable {
    /**
     * Held fixed so that cache files written earlier stay readable. Changing it, or changing the
     * fields in an incompatible way, makes those files fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String teamId;
    private String token;
    private String account;
    private String name;
    private String nickName;
    private String portrait;
    private String mobilePhone;
    private String time;
    private boolean expired;
    private String email;
    private String status;
    private String realNameStatus;
    /**
     * 的身份证号码
     */
    private String iDCard;


    /**
     * Name of the one file that saveSelfToDiskCache, readSelfFromDiskCache and clear all address.
     */
    private static final String DISK_CACHE_FILE_NAME = "user_cache.data";

    /**
     * Shared instance behind getEntity. It is null until create runs or the cache is read, and
     * null again after clear.
     */
    private static UserEntity entity;


    public static synchronized UserEntity create(UserModel user, String token) {

        UserEntity entity = new UserEntity();
        entity.id = user.getId();
        entity.teamId = user.getTeamID();
        entity.account = user.getAccount();
        entity.token = token;
        entity.name = user.getName();
        entity.nickName = user.getNickName();
        entity.portrait = user.getPortrait();
        entity.mobilePhone=user.getMobilePhone();
        entity.time = user.getTime();
        entity.email=user.getEmail();
        entity.status=user.getStatus();
        entity.realNameStatus = user.getRealNameStatus();
        entity.iDCard = user.getiDCard();
        entity.questionnaireStatus = user.getQuestionnaireStatus();
        entity.riskID = user.getRiskID();
        entity.isQualified = user.getIsQualified();
        entity.individualitySignature = user.getIndividualitySignature();

        // Assigned before saving because saveSelfToDiskCache writes the static entity, not this
        // local variable.
        UserEntity.entity = entity;
        saveSelfToDiskCache();

        return UserEntity.entity;
    }

    /**
     * Private, so instances come only from create or from Java deserialization of the cache file.
     */
    private UserEntity() {

    }

    public static synchronized UserEntity getEntity() {
        // Null after a restart or after clear. The cache file is then read, and whatever that read
        // yields, possibly null, is returned.
        if (entity == null) {
            readSelfFromDiskCache();
        }
        return entity;
    }

    /**
     * Like every setter here, this persists by writing the static entity. The change therefore
     * reaches disk when this object is the shared instance, as any object from create or getEntity
     * is.
     */
    public void setStatus(String status) {
        this.status = status;
        saveSelfToDiskCache();
    }
    private static void saveSelfToDiskCache() {
        AppApplication.getResource().saveObject(entity, DISK_CACHE_FILE_NAME);
    }

    private static UserEntity readSelfFromDiskCache() {
        entity = (UserEntity) AppApplication.getResource().readObject(DISK_CACHE_FILE_NAME);
        return entity;
    }

    public static void clear() {
        entity = null;
        AppApplication.getResource().deleteDataCache(DISK_CACHE_FILE_NAME);
    }

    public static boolean needToLogin() {
        UserEntity entity = getEntity();
        // No profile in memory or on disk counts as needing a login, just as an expired one does.
        return entity == null || entity.isExpired();
    }

    private String questionnaireStatus;

    public String getQuestionnaireStatus() {
        return questionnaireStatus;
    }

    public void setQuestionnaireStatus(String questionnaireStatus) {
        this.questionnaireStatus = questionnaireStatus;
        saveSelfToDiskCache();
    }

    public String getId() {
        return id;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getToken() {
        return token;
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

    private boolean isExpired() {
        return expired;
    }

    public String getTime() {
        return time;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getiDCard() {
        return iDCard;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setTime(String time) {
        this.time = time;
        saveSelfToDiskCache();
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
        saveSelfToDiskCache();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        saveSelfToDiskCache();
    }

    public void setName(String name) {
        this.name = name;
        saveSelfToDiskCache();
    }

    public void setiDCard(String iDCard) {
        this.iDCard = iDCard;
        saveSelfToDiskCache();
    }

    private int riskID;
    private int isQualified;
    private String individualitySignature;

    public int getIsQualified() {
        return isQualified;
    }

    public int getRiskID() {
        return riskID;
    }
    public void setRiskID(int riskID) {
        this.riskID = riskID;
        saveSelfToDiskCache();
    }
    public void setIsQualified(int isQualified) {
        this.isQualified = isQualified;
        saveSelfToDiskCache();
    }

    @Override
    public String toString() {
        return "UserEntity{" +
                "id='" + id + '\'' +
                ", token='" + token + '\'' +
                ", account='" + account + '\'' +
                ", expired=" + expired +
                '}';
    }
}
