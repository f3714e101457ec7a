/*
 * String keys naming product trend fields, such as share thresholds, profit ratio, fees,
 * coefficient, subscription and manager ID.
 */
package com.evnovik.bestwealth.constant;

/** 产品动向字段定义 */
public class ServerProductTrendField {
    public static final String FBQ = "fbq";

    /**
     * Keys mix lowercase and capitalized forms, so match them exactly as written.
     */
    public static final String GDGLF = "gdglf";

    /**
     * The value is "shf"; lookups use the string, not the constant name.
     */
    public static final String ASHF = "shf";

    // 最大分成阀值
    public static final String MAXSHARETHRESHOLD = "MaxShareThreshold";

    // 最小分成阀值
    public static final String MINSHARETHRESHOLD = "MinShareThreshold";

    // 利润分配比例
    public static final String PROFITRATIO = "ProfitRatio";

    // 其他费用
    public static final String QTFY = "qtfy";

    // 服务费系数
    public static final String SERVICECHARGECOEFFCIENT = "ServiceChargeCoefficient";

    // 认购费
    public static final String SUBSCRIPTION = "Subscription";

    /** 经理ID */
    public static final String MANAGER = "Manager";
}
