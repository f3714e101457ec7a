/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;

public class MetricsUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
