package com.evnovik.bestwealth.constant;

/** 界面类型 */
public class UIType {
	/** 注册时选择所属行业界面 */
	public final static int REGISTER_INDUSTRY = 1;
}
