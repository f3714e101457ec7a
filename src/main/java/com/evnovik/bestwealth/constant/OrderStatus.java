package com.evnovik.bestwealth.constant;

/** 用户订单状态定义 */
public class OrderStatus {
	// 已发送(后台默认为1，未支付)（默认状态）
	public static final String SENT = "1";
	// 支付成功
	public static final String SUCCEED = "2";
	// 支付失败
	public static final String FAILED = "3";
}
