package com.evnovik.bestwealth.constant;

/** 产品排序类型定义 */
public class ProductSortType {

    /** 产品期限 */
    public static final String MIN_DEAD_LINE = "minDeadline";

    /** 盈利比例 */
    public static final String MAX_PROFIT_RATION = "maxProfitRatio";

    /** 个人佣金 */
    public static final String MAX_PERSONAL_COMMISSION = "maxPersonalCommission";
}
