/*
 * Static format checks, each a whole-string regex match that returns false for null.
 */
package com.evnovik.bestwealth.util;

/**
 * 输入格式校验
 */
public class PatternUtil {

    public static boolean isEmail(String str) {
        return str != null && str.matches("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /**
     * 6~18 位数字、字母或符号（不含空格），区分大小写
     */
    public static boolean isPassword(String str) {
        return str != null && str.matches("[\\x21-\\x7E]{6,18}");
    }

    /**
     * 姓名：汉字或英文字母，可含间隔号“·”
     */
    public static boolean isPersonName(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5A-Za-z·]+");
    }
}
