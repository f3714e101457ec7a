/*
 * Validates and masks text with regular expressions and character arithmetic. Every method except
 * ToSBC returns false, or the input unchanged, when given null.
 */
package com.evnovik.bestwealth.util;

/**
 * 字符处理：全角转换、姓名/身份证校验、号码打码。
 */
public class CharacterParser {

    /**
     * 半角转全角：空格转为全角空格，其余可见 ASCII 字符加 65248
     */
    public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                // Example: 'A' (65) becomes U+FF21, the fullwidth A; characters outside 33..126,
                // other than space, are kept.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 全部是汉字（允许少数民族姓名中的间隔号“·”）
     */
    public static boolean isChinese(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5·]+");
    }

    /**
     * 15 位数字，或 17 位数字加一位数字/X
     */
    public static boolean checkIDCard(String idCard) {
        // matches needs the whole string to fit, so surrounding spaces or longer digit runs fail.
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * 保留前 4 位和后 4 位，中间用 * 代替，长度不变
     */
    public static String getHideIdCard(String idCard) {
        if (idCard == null || idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        // Example: an 18-character number keeps 4 + 4 characters and gets 10 stars.
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }

    /**
     * 手机号第 4~7 位用 **** 代替，如 138****5678；不足 7 位原样返回
     */
    public static String getHideMobilePhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Characters from index 7 on are kept, so an 11-digit number keeps its last 4, and a
        // 7-character input becomes its first 3 plus ****.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
