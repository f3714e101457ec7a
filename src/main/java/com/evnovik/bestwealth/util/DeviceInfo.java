/*
 * Wraps small platform calls: the Android release string, keeping the soft keyboard hidden for an
 * activity's window, and starting the dialer or SMS screen for a number.
 */
package com.evnovik.bestwealth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class DeviceInfo {

    /**
     * 系统版本号，如 "9"
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 进入页面时不自动弹出软键盘（保留窗口原有的 adjust 方式）
     */
    public static void hideAllInputSoft(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            // Only the adjust bits are kept, so any earlier state bit is replaced by ALWAYS_HIDDEN
            // while resize or pan settings stay.
            int adjust = window.getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
            window.setSoftInputMode(adjust | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * 打开拨号界面并填入号码
     */
    public static void callPhone(Context context, String phone) {
        // The number is appended to the tel: URI as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 打开短信界面，收件人为该号码
     */
    public static void sendMessage(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        context.startActivity(intent);
    }
}
