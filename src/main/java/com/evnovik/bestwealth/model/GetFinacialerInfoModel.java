/*
 * Gson target for the financial planner lookup, with each planner as a memberID and name. Every
 * field carries @Expose, so it is still filled by a Gson built to skip fields without that
 * annotation.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 找回密码时查询的理财师列表；flag、message 和 jsonData 都在根上，没有 dataBody 一层。
 */
public class GetFinacialerInfoModel {

    @Expose
    private int flag;
    @Expose
    private String message;
    @Expose
    private List<JsonDataBean> jsonData;

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public List<JsonDataBean> getJsonData() {
        return jsonData;
    }

    public static class JsonDataBean {
        @Expose
        private int memberID;
        @Expose
        private String name;

        public int getMemberID() {
            return memberID;
        }

        public String getName() {
            return name;
        }
    }
}
