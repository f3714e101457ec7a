/*
 * Wraps android.util.Log behind static helpers that build prefixed, length-capped tags and drop
 * messages unless one shared static switch is on. Callers build a tag once with makeLogTag and
 * pass it to the LOGx methods. The debug and verbose pairs also ask Log.isLoggable about the tag,
 * while info, warning and error skip that check.
 */
package com.evnovik.bestwealth.util;

import android.util.Log;

public class LogUtils {
    private static final String LOG_PREFIX = "rw_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * 23 is the tag length limit that Log.isLoggable enforces, so makeLogTag keeps the prefix plus
     * name within it.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;
    /**
     * Read by every LOGx method; while it is false, each of them returns without writing anything.
     */
    private static boolean LOGGING_ENABLED = false;

    private LogUtils() {
    }

    /**
     * 获取Log TAG
     */
    public static String makeLogTag(String str) {
        // Names longer than 20 characters (23 minus the 3-character prefix) are cut to their first
        // 19, so a 25-character name yields a 22-character tag. A 20-character name is kept whole
        // and gives exactly 23. A null name throws here.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + str;
    }

    /**
     * Uses the class's simple name, without its package, then applies the same truncation.
     */
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    /**
     * Debug output also needs Log.isLoggable to allow DEBUG for this tag. A null message is
     * dropped rather than passed to Log.
     */
    public static void LOGD(final String tag, String message) {
        if (LOGGING_ENABLED && Log.isLoggable(tag, Log.DEBUG) && null != message) {
            Log.d(tag, message);
        }
    }

    public static void LOGD(final String tag, String message, Throwable t) {
        if (LOGGING_ENABLED && Log.isLoggable(tag, Log.DEBUG) && null != message) {
            Log.d(tag, message, t);
        }
    }

    public static void LOGV(final String tag, String message) {
        if (LOGGING_ENABLED && Log.isLoggable(tag, Log.VERBOSE) && null != message) {
            Log.v(tag, message);
        }
    }

    public static void LOGV(final String tag, String message, Throwable t) {
        if (LOGGING_ENABLED && Log.isLoggable(tag, Log.VERBOSE) && null != message) {
            Log.v(tag, message, t);
        }
    }

    /**
     * Info, warning and error check only the switch and the message, not Log.isLoggable, so the
     * tag's configured level does not filter them.
     */
    public static void LOGI(final String tag, String message) {
        if (LOGGING_ENABLED && null != message) {
            Log.i(tag, message);
        }
    }

    public static void LOGI(final String tag, String message, Throwable t) {
        if (LOGGING_ENABLED && null != message) {
            Log.i(tag, message, t);
        }
    }

    public static void LOGW(final String tag, String message) {
        if (LOGGING_ENABLED && null != message) {
            Log.w(tag, message);
        }
    }

    public static void LOGW(final String tag, String message, Throwable t) {
        if (LOGGING_ENABLED && null != message) {
            Log.w(tag, message, t);
        }
    }

    public static void LOGE(final String tag, String message) {
        if (LOGGING_ENABLED && null != message) {
            Log.e(tag, message);
        }
    }

    public static void LOGE(final String tag, String message, Throwable t) {
        if (LOGGING_ENABLED && null != message) {
            Log.e(tag, message, t);
        }
    }
}
