/*
 * Checks lists for emptiness, treating null the same as a list with no elements.
 */
package com.evnovik.bestwealth.util;

import java.util.List;

public class ArrayUtil {

    /**
     * null 或没有元素
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
