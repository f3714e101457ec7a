/*
 * Static string helpers: a null-safe emptiness check, phone masking, a loose URL test,
 * query-string parsing, UTF-8 Base64 conversion, Chinese labels and tips for job certification
 * codes, random alphanumeric codes, and the resource base URL without its trailing slash. None of
 * the methods keep state between calls.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 字符串工具类.
 */
public class StringUtil {
    public static final String UTF_8 = "utf-8";

    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * format phone number : keeps the first four digits and the digits after the seventh, masks the middle with ***
     */
    public static String formatPhone(String phone) {
        if (phone == null)
            return "";

        int length = phone.length();
        List<String> sList = new ArrayList<>();
        String temp = "";
        // Splits the number into chunks ending at indexes 3 and 6 and at the last character, then
        // replaces the second chunk with ***. For example, 13812345678 gives 1381, 234 and 5678,
        // and so 1381***5678; 13812 gives 1381 and 2, and so 1381***; four or fewer characters
        // come back unchanged.
        for (int i = 0; i < length; i++) {
            temp += phone.charAt(i);
            if (i == 3) {
                sList.add(temp);
                temp = "";
            } else if (i == 6) {
                sList.add(temp);
                temp = "";
            } else if (i == length - 1) {
                sList.add(temp);
                temp = "";
            }
        }
        int size = sList.size();
        temp = "";
        for (int i = 0; i < size; i++) {
            if (i == 1)
                temp += "***";
            else
                temp += sList.get(i);


        }
        return temp;
    }

    /**
     * format phone number : keeps the first three digits and the digits after the seventh, masks the middle with ****
     */
    public static String maskPhoneMiddleFour(String phone) {
        if (phone == null)
            return "";

        int length = phone.length();
        List<String> sList = new ArrayList<>();
        String temp = "";
        // Uses the same scheme with chunk ends at indexes 2 and 6. For example, 13812345678 splits
        // into 138, 1234 and 5678 and yields 138****5678; three or fewer characters come back
        // unchanged.
        for (int i = 0; i < length; i++) {
            temp += phone.charAt(i);
            if (i == 2) {
                sList.add(temp);
                temp = "";
            } else if (i == 6) {
                sList.add(temp);
                temp = "";
            } else if (i == length - 1) {
                sList.add(temp);
                temp = "";
            }
        }
        int size = sList.size();
        temp = "";
        for (int i = 0; i < size; i++) {
            if (i == 1)
                temp += "****";
            else
                temp += sList.get(i);


        }
        return temp;
    }

    public static boolean isUrl(String url) {
        if (isEmpty(url))
            return false;

        // Any string starting with http passes, so both http and https qualify, and no further
        // syntax is checked.
        if (url.startsWith("http")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 方法用于获取url的返回参数
     */
    public static Map<String, String> getUrlParams(String theUrl) {

        Map<String, String> params = new HashMap<String, String>();
        if (isEmpty(theUrl))
            return params;

        // 去掉地址部分, 只保留?之后的参数
        int query = theUrl.indexOf('?');
        int equals = theUrl.indexOf('=');
        // The prefix is dropped only when ? comes before the first =. In x=1&y=a?b the ? belongs
        // to a value, so the whole string is parsed and y maps to a?b.
        if (query >= 0 && (equals < 0 || query < equals))
            theUrl = theUrl.substring(query + 1);

        // 按&切分参数
        String[] strs = theUrl.split("&");

        for (int i = 0; i < strs.length; i++) {

            // The limit of 2 keeps later = signs in the value, so t=a=b maps t to a=b. Pieces
            // without = are skipped, and a repeated key keeps its last value.
            String[] param = strs[i].split("=", 2);
            if (param.length == 2) {
                params.put(param[0], param[1]);

            }

        }

        return params;
    }

    public static String getEncode(String text) {
        byte[] textByte = null;

        try {
            textByte = text.getBytes(UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Base64.DEFAULT wraps long output and ends it with a newline, so the returned string
        // contains line breaks.
        byte[] encodedText = Base64.encode(textByte, Base64.DEFAULT);

        return new String(encodedText);
    }

    public static String getDecode(String text) {
        try {
            if (text != null) {

                // Malformed Base64 throws and is caught, so callers get null both for null and for
                // undecodable input.
                byte[] bytes = Base64.decode(text.getBytes(),
                        Base64.DEFAULT);
                return new String(bytes, UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getJobCertificationStatus(String status) {
        String title = "";
        // Codes other than -1, 0, 1 and 2, including null, give an empty label.
        if ("0".equals(status)) {
            title = "等待审核";
        } else if ("1".equals(status)) {
            title = "通过审核";
        } else if ("2".equals(status)) {
            title = "未通过审核";
        } else if ("-1".equals(status)) {
            title = "未认证";
        }
        return title;
    }

    public static String getJobCertificationTips(String status, String name, boolean businessCard) {
        String tips = "";
        if ("-1".equals(status)) {
            tips = "请上传" + name + "," + "我们会在一个工作日内完成审核。";

        } else if ("1".equals(status)) {
            tips = "恭喜您已经通过" + name + "认证!";

        } else if ("2".equals(status)) {
            // businessCard selects which document the rejection reason names; unknown codes give
            // an empty tip.
            tips = businessCard ? "未通过审核原因：上传的图片不清晰 /上传的图片不是名片/上传的名片跟实名认证名称不符，请重新上传!" :
                    "未通过审核原因：上传的图片不清晰 /上传的图片不是AFP/CFP证书/上传的AFP/CFP证书跟实名认证名称不符，请重新上传!";

        } else if ("0".equals(status)) {
            tips = "我们会在一个工作日内完成审核,请耐心等待!";
        }
        return tips;
    }

    /**
     * Holds 36 symbols, matching the bound passed to nextInt in generateMixed.
     */
    private static final char[] chars = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
            'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z'};

    /**
     * Returns c characters drawn from digits and uppercase letters; a c of zero or less gives an
     * empty string.
     */
    public static String generateMixed(int c) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < c; i++) {
            Random r = new Random();
            buffer.append(chars[r.nextInt(36)]);
        }

        return buffer.toString();
    }

    public static String getResUrl(Context context) {
        String resUrl = PreferencesUtils.getResUrl(context);
        // Only one trailing slash is removed, so base/ becomes base and base// becomes base/.
        return resUrl.endsWith("/") ? resUrl.substring(0, resUrl.length() - 1) : resUrl;

    }
}
