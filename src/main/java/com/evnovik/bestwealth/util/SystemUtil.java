package com.evnovik.bestwealth.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtil {

    /**
     * 打开拨号界面并填入号码（调用方已先弹框确认）
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
