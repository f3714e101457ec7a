/*
 * Formats dates in a few fixed patterns using the default locale, and tests whether two
 * millisecond timestamps fall on the same calendar day in the default time zone. Each call builds
 * its own SimpleDateFormat.
 */
package com.evnovik.bestwealth.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间转换的工具类
 */
public class TimeUtil {

    public final static String formatPart = "yyyy-MM-dd";// 年月日

    public final static long MILLIS_IN_DAY = 86400000L;// 一天
    public final static int SECONDS_IN_DAY = 86400;// 一天

    /**
     * 转换为:年-月-日
     */
    public static String date2NYR(Date date) {
        SimpleDateFormat dateformat = new SimpleDateFormat(formatPart, Locale.getDefault());
        return dateformat.format(date);
    }

    public static String date2YR(Date date) {// 月日
        String format = "MM-dd";
        SimpleDateFormat dateformat = new SimpleDateFormat(format, Locale.getDefault());
        return dateformat.format(date);
    }

    public static String date2YRN(Date date) {// 月日年时分秒毫秒
        // Packs month, day, two-digit year, time and milliseconds into 15 digits with no
        // separators.
        String format = "MMddyyHHmmssSSS";
        SimpleDateFormat dateformat = new SimpleDateFormat(format, Locale.getDefault());
        return dateformat.format(date);
    }

    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        // The range check rejects any pair a full day or more apart before the local day numbers
        // are compared.
        return interval < MILLIS_IN_DAY
                && interval > -MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long ms) {
        // Shifts the instant by the zone offset in force at that moment, then divides by the day
        // length. In a zone eight hours ahead, 15:00 and 17:00 UTC on one date therefore fall on
        // different local days.
        return (ms + TimeZone.getDefault().getOffset(ms)) / MILLIS_IN_DAY;
    }
}
