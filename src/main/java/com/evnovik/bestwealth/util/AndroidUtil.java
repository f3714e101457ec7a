/*
 * Reads device and app facts from the platform: the ANDROID_ID secure setting, this package's
 * installed versionName, and whether the top activity of the most recent task belongs to another
 * package.
 */
package com.evnovik.bestwealth.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import java.util.List;

public class AndroidUtil {

    /**
     * 设备的 ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 应用的 versionName，取不到时为 ""
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 最上层任务的顶部 Activity 不属于本应用时，认为应用在后台
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task; a null or empty result, or a task with no top
        // activity, counts as not in the background.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // True only when the top activity's package differs from this app's package name.
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
