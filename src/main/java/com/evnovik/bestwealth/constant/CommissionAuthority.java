package com.evnovik.bestwealth.constant;

/** 分公司页查看权限 */
public class CommissionAuthority {
    // 登录
    public static final String LOGIN = "1";
    // 认证
    public static final String CERTIFICATION = "2";
    // 职业
    public static final String PROFESSIONAL = "3";
}
