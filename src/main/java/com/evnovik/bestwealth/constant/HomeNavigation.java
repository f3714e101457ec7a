package com.evnovik.bestwealth.constant;

/** 首页导航栏定义 */
public class HomeNavigation {

	// 导航栏-资产全球
	public static final String SMGQ = "smgq";

	// 导航栏-资产增值
	public static final String SMZQ = "smzq";

	// 固收产品的classify_id
	public static final int FIXED_INCOME = 47;

	// 首页
	public static final String CHOICE = "-1";

	// 固收产品
	public static final String GDSY = "gdsy";
}
