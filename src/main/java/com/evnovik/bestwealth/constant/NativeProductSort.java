package com.evnovik.bestwealth.constant;

/** 产品排序类型定义 */
public class NativeProductSort {
	// 综合排序
	public static final int SYNTHETICALLY = 0;
	// 按个人佣金排序
	public static final int MAX_PERSONAL_COMMISSION = 1;
	// 按利润分配比例
	public static final int MAX_PROFIT_RATION = 2;
	// 按期限倒序排序
	public static final int MIN_DEAD_LINE = 3;
}
