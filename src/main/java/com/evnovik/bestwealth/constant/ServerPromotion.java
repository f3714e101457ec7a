/*
 * Promotion placement keys, one per slot; all share the cfba prefix and most name index-page
 * slots.
 */
package com.evnovik.bestwealth.constant;

/** 推广属性 */
public class ServerPromotion {
	// 产品导航页
	public static final String PRODUCT_NAV = "cfba_index_product_nav";

	// 客户活动
	public static final String UC_ACTIVITY = "cfba_index_client_activity";

	// 动态广告
	public static final String BANNER = "cfba_index_banner";

	// 预热公告
	public static final String WARM_UP = "cfba_index_warmup";

	/**
	 * Key for the start page, separate from the index slots.
	 */
	public static final String START_PAGE = "cfba_start_page";
}
