/*
 * Keeps the service hotline and a has-seen-prologue flag in its own private SharedPreferences
 * file, setting.data, apart from the file PreferencesUtils uses. Every write commits
 * synchronously.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置：客服热线、是否已看过引导页。
 */
public class SettingUtil {

    private static final String PREFERENCE_NAME = "setting.data";

    private static final String SETTING_HOT_LINE = "setting.hot.line";
    private static final String SETTING_SHOWED_PROLOGUE = "setting.showed.prologue";

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 启动时由 /getAPPSetting 的 cfba_cust_telephone 写入；未写入时为 ""。
     */
    public static String getHotLine(Context ctx) {
        return getPreferences(ctx).getString(SETTING_HOT_LINE, "");
    }

    /**
     * A null hotLine makes putString remove the key, so getHotLine afterwards returns "".
     */
    public static void setHotLine(Context ctx, String hotLine) {
        getPreferences(ctx).edit().putString(SETTING_HOT_LINE, hotLine).commit();
    }

    /**
     * Only ever stores true, and nothing in this class clears the flag or reads it.
     */
    public static void setShowedPrologue(Context ctx) {
        getPreferences(ctx).edit().putBoolean(SETTING_SHOWED_PROLOGUE, true).commit();
    }
}
