/*
 * Server type IDs: product, article and video as strings, strategy and viewpoint as long values.
 */
package com.evnovik.bestwealth.constant;

/** 服务器属性ID */
public class ServerType {
	public static final String PRODUCT = "1";

	public static final String ARTICLESCRAP = "2";
	public static final String VIDEO = "3";

	/** 策略观点或策略资料 */
	public static final long STRATEGY = 22;
	/** 实时观点或观点收藏 */
	public static final long VIEWPOINT = 23;
}
