/*
 * Shows toasts. The plain helpers wrap Toast.makeText with a short or long duration and take
 * either a string or a string resource id. showTipsShort moves a short text toast to the screen
 * centre. showToastPic builds a custom view in code, a rounded panel holding a check-box icon
 * above white text, and shows it centred for the short duration. Each call creates and shows a new
 * Toast.
 */
package com.evnovik.bestwealth.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast helpers: short and long text toasts, a centred tip and a toast with a picture.
 */
public class SimpleToast {

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showToastLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 屏幕中间的短提示
     */
    public static void showTipsShort(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 带图标的提示（如“删除收藏成功”），显示在屏幕中间
     */
    public static void showToastPic(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by the display density, e.g. 16 dp is 32 px at density
        // 2.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.checkbox_on_background);
        layout.addView(icon);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Only a top gap of half the padding, 8 dp, separates the text from the icon above it.
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);

        // A Toast built with new rather than makeText has no view, so setView must come before
        // show().
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
