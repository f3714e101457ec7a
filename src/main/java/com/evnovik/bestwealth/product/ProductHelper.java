/*
 * Turns raw product values from ProductDetailModel, plain strings and maps into display text,
 * percentages and drawable ids for product screens. Every method is static and reads only its
 * arguments plus the shared constant mHundred, so the methods can be called in any order. Amounts
 * are formatted by NumberUtil with the rmb_unit string array from resources. Empty values mostly
 * become "--", and negative share caps become the "unlimited" string.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductDetailModel;
import com.evnovik.bestwealth.util.BaseHelper;
import com.evnovik.bestwealth.util.BigDecimalUtil;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.StringUtil;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 产品解析辅助类
 */
public class ProductHelper extends BaseHelper {

    /**
     * Returned by getOpenDayStatus when a product with sell status sort 2 has a remaining-days
     * count that is null or not zero; a count of exactly zero gives PRODUCT_DETAIL_OPEN_DAY.
     */
    public static final int PRODUCT_DETAIL_OPEN_SEASON = 1;

    public static final int PRODUCT_DETAIL_OPEN_DAY = 2;
    private static BigDecimal mHundred = new BigDecimal("100");

    public static String getAnalyticsUrl() {
        return "https://www.wealthapp.example/product";
    }

    /**
     * Adds the product id and the brand id to the base analytics URL as two more path segments, so
     * id 7 with brand 3 ends in "/7/3".
     */
    public static String getAnalyticsDetailUrl(long id, long brandId) {
        StringBuilder builder = new StringBuilder(getAnalyticsUrl());
        builder.append("/");
        builder.append(id);
        builder.append("/");
        builder.append(brandId);
        return builder.toString();
    }

    /**
     * Builds a fixed dash-separated pattern with the id last. For id 42 the result is
     * "1-0-0---0-42", which has two empty fields between the third and fourth zero-or-one values.
     */
    public static String getShareEvent(long id) {
        StringBuilder builder = new StringBuilder();
        builder.append("1");
        builder.append("-");
        builder.append("0");
        builder.append("-");
        builder.append("0");
        builder.append("-");
        builder.append("-");
        builder.append("-");
        builder.append("0");
        builder.append("-");
        builder.append(id);
        return builder.toString();
    }

    /**
     * Picks a status badge drawable. Sell status 1 gives the sale badge unless raiseBankType is 9.
     * Status 2 chooses the open-day or open-season badge by isOpenDay. Statuses 3 and 4 each have
     * their own badge. Any other status returns 0, which is not a valid resource id.
     */
    public static int getStateResId(int sellStatus, int raiseBankType, boolean isOpenDay) {
        if (sellStatus == 1) {
            if (raiseBankType == 9) {
                return R.drawable.ic_close_account_bg;
            }
            return R.drawable.ic_sale_bg;
        } else if (sellStatus == 2) {
            if (isOpenDay) {
                return R.drawable.ic_open_day_bg;
            }
            return R.drawable.ic_open_season_bg;
        } else if (sellStatus == 3) {
            return R.drawable.ic_warm_up_bg;
        } else if (sellStatus == 4) {
            return R.drawable.ic_established_bg;
        }
        return 0;
    }

    /**
     * Returns "--" for an empty value and the unlimited text for a negative one. Zero and positive
     * amounts are formatted in yuan with the localized unit array. Text that is not a number makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    public static String getHandleMaxTotalShare(Context context, String maxTotalShare) {
        if (StringUtil.isEmpty(maxTotalShare)) {
            return "--";
        }
        BigDecimal maxTotalShareBig = new BigDecimal(maxTotalShare);
        if (maxTotalShareBig.compareTo(BigDecimal.ZERO) < 0) {
            return context.getString(R.string.unlimited);
        }
        String[] rmbUnit = context.getResources().getStringArray(R.array.rmb_unit);
        return NumberUtil.formatYuan(maxTotalShare, rmbUnit);
    }

    /**
     * Runs the same empty and negative checks as getHandleMaxTotalShare, but formats the amount
     * through NumberUtil.formatWan.
     */
    public static String getHandleMaxTotalShareWithWann(Context context, String maxTotalShare) {
        if (StringUtil.isEmpty(maxTotalShare)) {
            return "--";
        }
        BigDecimal maxTotalShareBig = new BigDecimal(maxTotalShare);
        if (maxTotalShareBig.compareTo(BigDecimal.ZERO) < 0) {
            return context.getString(R.string.unlimited);
        }
        String[] rmbUnit = context.getResources().getStringArray(R.array.rmb_unit);
        return NumberUtil.formatWan(maxTotalShare, rmbUnit);
    }

    /**
     * Passes the value straight to formatWan with no empty or negative check, so NumberUtil must
     * handle those cases.
     */
    public static String getMaxTotalShareWithWann(Context context, String maxTotalShare) {
        String[] rmbUnit = context.getResources().getStringArray(R.array.rmb_unit);
        return NumberUtil.formatWan(maxTotalShare, rmbUnit);
    }

    /**
     * Returns the sold share as a whole percentage. With a max of 1000 and 250 remaining, 750 /
     * 1000 = 0.75, and times 100 that is 75, returned as "75". A zero max makes the division throw
     * ArithmeticException.
     */
    public static String getProcess(BigDecimal maxTotalShare, BigDecimal remainShare) {
        BigDecimal usedShare = maxTotalShare.subtract(remainShare);
        BigDecimal progress = usedShare.divide(maxTotalShare, BigDecimalUtil.halfDown());
        progress = progress.multiply(mHundred);
        // ROUND_DOWN drops the fraction instead of rounding it, so 99.9 shows as "99" and the
        // value reads "100" only when nothing remains.
        return progress.setScale(0, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * Appends the beginning share exactly as given. The increment is formatted in yuan and put
     * into the var_increasing_amount template after a " | " separator.
     */
    public static String formatStartingPoint(Context context, ProductDetailModel model) {
        String incrementalShare = NumberUtil.formatYuan(model.getIncrementalShare(),
                context.getResources().getStringArray(R.array.rmb_unit));
        StringBuilder sb = new StringBuilder();
        sb.append(model.getBeginningShare());
        sb.append(" | ");
        sb.append(context.getString(R.string.var_increasing_amount, incrementalShare));
        return sb.toString();
    }

    /**
     * When the raise end time is empty, the start time is followed by the literal placeholder
     * "--XXXX-XX-XX" instead of an end date.
     */
    public static String formatRiseTime(ProductDetailModel model) {
        StringBuilder sb = new StringBuilder();
        if (StringUtil.isEmpty(model.getRaiseEndTime())) {
            sb.append(model.getRaiseStartTime());
            sb.append("--XXXX-XX-XX");
        } else {
            sb.append(model.getRaiseStartTime());
            sb.append("--");
            sb.append(model.getRaiseEndTime());
        }
        return sb.toString();
    }

    public static String formatInterestPaymentMethod(ProductDetailModel model) {
        String withInterest = model.getWithInterest();
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(withInterest)) {
            sb.append(withInterest);
        } else {
            sb.append("--");
        }
        return sb.toString();
    }


    /**
     * Falls back to "--" when either the invest category or its name is null.
     */
    public static String formatCapitalInvestment(ProductDetailModel model) {
        StringBuilder sb = new StringBuilder();
        if (model.getInvestCategory() != null && model.getInvestCategory().getName() != null) {
            sb.append(model.getInvestCategory().getName());
        } else {
            sb.append("--");
        }
        return sb.toString();
    }

    /**
     * Builds account text only when the first sub-product has isRemittance equal to 1. Otherwise,
     * or when raiseBankType is not 1, 2 or 3, it returns null rather than an empty string, so
     * callers must check for null.
     */
    public static String formatRemittanceAccount(Context context, ProductDetailModel model) {
        StringBuilder sb = new StringBuilder();
        if (model.getSubProductList() != null && model.getSubProductList().size() > 0
                && model.getSubProductList().get(0).getIsRemittance() != null
                && model.getSubProductList().get(0).getIsRemittance() == 1) {
            if (model.getRaiseBankType() == 1) {
                sb.append(context.getString(R.string.undetermined));
            } else if (model.getRaiseBankType() == 2) {
                sb.append(context.getString(R.string.see_contract));
            } else if (model.getRaiseBankType() == 3) {
                sb.append("[");
                sb.append(context.getString(R.string.account_name));
                sb.append("] ");
                sb.append(model.getRaiseBankAccountName());
                sb.append("\n");
                sb.append("[");
                sb.append(context.getString(R.string.account_no));
                sb.append("] ");
                sb.append(model.getRaiseBankAccount());
                sb.append("\n");
                sb.append("[");
                sb.append(context.getString(R.string.bank_of_deposit));
                sb.append("] ");
                sb.append(model.getRaiseBankName());
                // Adds the remark line only when remarks are non-empty, so without remarks the
                // text ends at the bank name with no trailing line break.
                if (!StringUtil.isEmpty(model.getRaiseBankRemarks())) {
                    sb.append("\n");
                    sb.append("[");
                    sb.append(context.getString(R.string.remark));
                    sb.append("] ");
                    sb.append(model.getRaiseBankRemarks());
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

        return sb.toString();
    }

    /**
     * Reads four fee values under the keys "Subscription", "gdglf", "shf" and "qtfy" and lays them
     * out as four bracketed lines. A missing key gives null, which StringBuilder appends as the
     * text "null".
     */
    public static String formatCost(Context context, Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(context.getString(R.string.subscription_fee));
        sb.append("] ");
        sb.append(map.get("Subscription"));
        sb.append("\n");
        sb.append("[");
        sb.append(context.getString(R.string.management_fee));
        sb.append("] ");
        sb.append(map.get("gdglf"));
        sb.append("\n");
        sb.append("[");
        sb.append(context.getString(R.string.redemption_fee));
        sb.append("] ");
        sb.append(map.get("shf"));
        sb.append("\n");
        sb.append("[");
        sb.append(context.getString(R.string.other));
        sb.append("] ");
        sb.append(map.get("qtfy"));
        return sb.toString();
    }

    /**
     * Only sell status sort 2 is classified. There, a null or non-zero remaining-days count means
     * open season and zero means open day. Every other status returns 0.
     */
    public static int getOpenDayStatus(ProductDetailModel model) {
        if (model.getSellStatusSort() == 2) {
            if (model.getRemainDays() == null) {
                return PRODUCT_DETAIL_OPEN_SEASON;
            } else if (model.getRemainDays() != 0) {
                return PRODUCT_DETAIL_OPEN_SEASON;
            } else {
                return PRODUCT_DETAIL_OPEN_DAY;
            }
        }
        return 0;
    }
}
