/*
 * Percent-decodes a string as UTF-8.
 */
package com.evnovik.bestwealth.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtil {

    /**
     * 按 UTF-8 解码 url 中的 %xx 与 +
     */
    public static String decode(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
