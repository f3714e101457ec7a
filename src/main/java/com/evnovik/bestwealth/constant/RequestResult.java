package com.evnovik.bestwealth.constant;

/** 请求结果 */
public enum RequestResult {

    /** 请求成功 */
    SUCCEED,

    /** 请求失败 */
    FAILED,

    /** 未知错误 */
    UNKNOWN,

    /** 请求数据为空 */
    NO_DATA
}
