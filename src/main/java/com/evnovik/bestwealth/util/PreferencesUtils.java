/*
 * Reads and writes string, boolean and int values in one private SharedPreferences file, and adds
 * string getters for four fixed keys. Each put uses commit, which writes synchronously, so the
 * value is stored once the call returns. Every method opens the preferences again from the given
 * context, and no state is held in the class.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置的读写，全部保存在同一个 SharedPreferences 文件中。
 * 读不到的字符串返回 ""。
 */
public class PreferencesUtils {

    /**
     * The single file name shared by every method here. SettingUtil keeps its values in a separate
     * file.
     */
    private static final String PREFERENCE_NAME = "bestwealth";

    /** 启动页从 /getAPPSetting 保存的资源地址 */
    private static final String KEY_RESOURCE_URL = "resourceUrl";
    /** 启动页保存的默认分享图标地址 */
    private static final String KEY_SHARE_LOGO = "kShareLogoAddress";
    /** 已读策略 id，逗号分隔 */
    private static final String KEY_IDS = "id";
    /**
     * Key read only by getLastTime, as a string.
     */
    private static final String KEY_LAST_TIME = "lastTime";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit blocks until the write has finished, unlike apply, which writes in the
        // background.
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Unlike getString, the caller chooses the value returned when the key is missing.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static String getResUrl(Context context) {
        return getString(context, KEY_RESOURCE_URL);
    }

    public static String getShareLogoUrl(Context context) {
        return getString(context, KEY_SHARE_LOGO);
    }

    /**
     * Returns the comma-separated ids stored under the key "id".
     */
    public static String getIds(Context context) {
        return getString(context, KEY_IDS);
    }

    public static String getLastTime(Context context) {
        return getString(context, KEY_LAST_TIME);
    }
}
