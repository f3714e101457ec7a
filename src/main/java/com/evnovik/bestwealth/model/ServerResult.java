/*
 * Base class for Gson response roots. status is an int that stays 0 when the response omits it.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

/**
 * 服务器接口返回数据
 */
public class ServerResult {
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
