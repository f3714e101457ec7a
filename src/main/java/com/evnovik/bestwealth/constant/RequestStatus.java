package com.evnovik.bestwealth.constant;

/** 请求状态 */
public enum RequestStatus {
    /**
     * INIT is the default before any pull-down or pull-up request.
     */
    INIT, // 默认状态

    REFRESH, // 下拉状态

    LOADING // 上拉状态
}
