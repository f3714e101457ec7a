package com.evnovik.bestwealth.constant;

/** 服务器用户指定属性 */
public class ServerUser {
	/** 成员号码（定义为：67）（自己员工编号） 　 string */
	public static final String SELF_MEMBER = "67";
}
