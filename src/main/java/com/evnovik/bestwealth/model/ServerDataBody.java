/*
 * Read-only Gson holder; fields absent from the JSON keep Java defaults, so a missing flag reads
 * as 0 and a missing token as null.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

/**
 * 接口返回的业务数据公共部分：flag 为业务结果码（1 为成功），message 为提示文字，token 仅登录类接口返回。
 */
public class ServerDataBody {

    @Expose
    private int flag;
    @Expose
    private String message;
    @Expose
    private String token;

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
