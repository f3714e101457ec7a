/*
 * Formats numeric strings for display and tests string content. The format methods parse the input
 * with BigDecimal and may shift or scale it (percent, fen to wan, yuan to wan or yi). They print
 * whole results without a decimal point and fractional ones with trailing zeros stripped. Empty
 * input is returned unchanged, and non-numeric input makes the BigDecimal constructor throw
 * NumberFormatException. The remaining methods match a string against regular expressions or
 * compare its characters.
 */
package com.evnovik.bestwealth.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字提取以及转换的工具类
 */
public class NumberUtil {
    private static BigDecimal mHundred = new BigDecimal("100");
    /**
     * Always prints two fraction digits, e.g. 5 becomes "5.00", rounding with DecimalFormat's
     * default HALF_EVEN mode.
     */
    private static DecimalFormat mFormat = new DecimalFormat("0.00");
    private static BigDecimal mWanYuan = new BigDecimal("10000");
    /**
     * Divisor for divideAndRemainder: the remainder by 1 is the fractional part, which is zero
     * exactly when the value is whole.
     */
    private static BigDecimal mOne = new BigDecimal("1");

    /**
     * 费率：去除末尾的多余0，如果小数点后全为0，则取消小数点
     */
    public static String formatFee(String str) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        BigDecimal bigDecimal = new BigDecimal(str);
        bigDecimal = bigDecimal.multiply(mHundred); //小数点向后移动2位
        // For example, "0.015" becomes 1.500, which is not whole, so it is stripped to "1.5".
        // "0.12" becomes 12.00, which is whole, so it prints as "12".
        if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) { //整数
            // setScale(0) is used instead of stripTrailingZeros so that whole values like 100.00
            // print "100" rather than "1E+2". ROUND_DOWN discards nothing here because the
            // fraction is zero.
            return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString();//去除小数点后多余的0
        } else {
            // toPlainString keeps very small fractions out of scientific notation.
            return bigDecimal.stripTrailingZeros().toPlainString();
        }
    }


    /**
     * 去除末尾的多余0，如果小数点后全为0，则取消小数点
     */
    public static String formatMaxProfitRatio(String str) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        BigDecimal bigDecimal = new BigDecimal(str);
        // Same rule without the percent shift: "3.50" gives "3.5" and "8.000" gives "8".
        if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) { //整数
            return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString();//去除小数点后多余的0
        } else {
            return bigDecimal.stripTrailingZeros().toPlainString();
        }
    }

    /**
     * 费率： 保留2位小数
     */
    public static String formatFeeReservedDecimal(String str) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        BigDecimal bigDecimal = new BigDecimal(str);
        bigDecimal = bigDecimal.multiply(mHundred); //小数点向后移动2位
        // For example, "0.0125" becomes 1.2500 and prints "1.25". Negative values keep their sign.
        return mFormat.format(bigDecimal);
    }

    /**
     * 净值涨跌幅：（净值-1）*100%,如果小数点后全为0，则取消小数点
     */
    public static String formatNetValue(String str) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        BigDecimal bigDecimal = new BigDecimal(str);
        // For example, a net value of "1.0523" becomes 0.0523, then 5.2300, printed "5.23". "0.98"
        // becomes -0.02, then -2.00, printed "-2".
        bigDecimal = bigDecimal.subtract(BigDecimal.ONE); //减去1
        bigDecimal = bigDecimal.multiply(mHundred); //小数点向后移动2位
        if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) {//整数
            return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString();//去除小数点后多余的0
        } else {
            return bigDecimal.stripTrailingZeros().toPlainString();
        }
    }

    /**
     * 分 转换为万元， 去除末尾的多余0，如果小数点后全为0，则取消小数点
     */
    public static String formatFen(String str) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        BigDecimal bigDecimal = new BigDecimal(str);
        // Divides by 100 and then by 10000, each under the MathContext from
        // BigDecimalUtil.unnecessary(). Numerically, 12345600 fen is 12.3456 wan.
        bigDecimal = bigDecimal.divide(mHundred, BigDecimalUtil.unnecessary());
        bigDecimal = bigDecimal.divide(mWanYuan, BigDecimalUtil.unnecessary());
        if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) {//整数
            return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString();//去除小数点后多余的0
        } else {
            return bigDecimal.stripTrailingZeros().toPlainString();
        }
    }

    /**
     * 元 转换为 万元、亿元，除去末尾的多余0
     */
    public static String formatYuan(String str, String[] units) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        BigDecimal bigDecimal = new BigDecimal(str);
        bigDecimal = bigDecimal.divide(mWanYuan, BigDecimalUtil.unnecessary());
        // After the first division, values below 10000 keep units[0]. Larger ones are divided
        // again and take units[1]. For example, "250000" gives 25 plus units[0], and "300000000"
        // gives 30000, then 3, plus units[1]. units must hold two entries whenever the second
        // branch can run.
        if (bigDecimal.compareTo(mWanYuan) < 0) {
            if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) {//整数
                return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString() + units[0];
            } else {
                return bigDecimal.stripTrailingZeros().toPlainString() + units[0];
            }
        } else {
            bigDecimal = bigDecimal.divide(mWanYuan, BigDecimalUtil.unnecessary());
            if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) {//整数
                return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString() + units[1];
            } else {
                return bigDecimal.stripTrailingZeros().toPlainString() + units[1];
            }
        }
    }


    /**
     * 转换为 万、亿单位，除去末尾的多余0
     */
    public static String formatWan(String str, String[] units) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        BigDecimal bigDecimal = new BigDecimal(str);
        // Unlike formatYuan, the input is not divided first, so units[0] covers raw values below
        // 10000. Everything from 10000 up is divided once: "8500" gives "8500" plus units[0], and
        // "125000" gives "12.5" plus units[1].
        if (bigDecimal.compareTo(mWanYuan) < 0) {
            if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) {//整数
                return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString() + units[0];
            } else {
                return bigDecimal.stripTrailingZeros().toPlainString() + units[0];
            }
        } else {
            bigDecimal = bigDecimal.divide(mWanYuan, BigDecimalUtil.unnecessary());
            if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) {//整数
                return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString() + units[1];
            } else {
                return bigDecimal.stripTrailingZeros().toPlainString() + units[1];
            }
        }
    }


    /**
     * 元 转换为 万元 除去末尾的多余0，不带2亿元单位
     */
    public static String formatYuanWithNo2Yiyuan(String str) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        BigDecimal bigDecimal = new BigDecimal(str);
        // Matches the first step of formatYuan with no unit appended; for example, "15000" gives
        // "1.5".
        bigDecimal = bigDecimal.divide(mWanYuan, BigDecimalUtil.unnecessary());
        if (bigDecimal.divideAndRemainder(mOne)[1].compareTo(BigDecimal.ZERO) == 0) {//整数
            return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).toString();//去除小数点后多余的0
        } else {
            return bigDecimal.stripTrailingZeros().toPlainString();
        }
    }

    /**
     * 判断字符串能否解析为数字
     */
    public static boolean isContainCharacter(String str) {
        // Double.valueOf also accepts forms such as "NaN", "Infinity", a trailing d or f suffix,
        // and surrounding whitespace. A null argument throws, so it returns false as well.
        boolean flag = true;
        try {
            Double.valueOf(str);
        } catch (Exception e) {
            flag = false;
        }
        return flag;

    }

    /**
     * 判断字符串是否不是纯字母、纯数字或纯下划线
     */
    public static boolean isMatch(String str) {
        // True unless the whole string is letters only, digits only or underscores only: "abc"
        // gives false and "a1" gives true. A null string throws in isWord.
        if (isWord(str)||isNumber(str)||isXhx(str)){
            return false;
        }else {
            return true;
        }

    }


    /**
     * 判断是否为字母
     *
     * @return true:是字母
     */
    public static boolean isWord(String str) {
        // matches() tests the whole string and + needs at least one character; only ASCII letters
        // qualify.
        return str.matches("[a-zA-Z]+");
    }

    /**
     * 判断是否为数字
     *
     * @return true:是数字
     */
    public static boolean isNumber(String str) {
        // matches() already covers the whole string, so the anchors change nothing; \d here
        // accepts only 0-9.
        return str.matches("^\\d+$");
    }

    /**
     * 判断是否为下划线
     *
     * @return true:是下划线
     */
    public static boolean isXhx(String str) {
        // Accepts one or more underscores and nothing else, e.g. "___".
        return str.matches("[_]+");
    }

    /**
     * 判断是否所有字符都相同
     *
     * @return true：相同
     */
    public static boolean isSame(String str) {
        // An empty string makes charAt(0) throw StringIndexOutOfBoundsException, so callers must
        // pass at least one character. A single character returns true.
        char first = str.charAt(0);
        for (int i = 0; i < str.length(); i++) {
            if (first != str.charAt(i)) {
                return false;
            }
        }
        return true;
    }

}
