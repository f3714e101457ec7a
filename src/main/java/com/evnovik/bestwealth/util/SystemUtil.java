/*
 * Forwards the context and the phone number unchanged to DeviceInfo.callPhone.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;

public class SystemUtil {

    /**
     * 打开拨号界面并填入号码（调用方已先弹框确认）
     */
    public static void call(Context context, String phone) {
        DeviceInfo.callPhone(context, phone);
    }
}
