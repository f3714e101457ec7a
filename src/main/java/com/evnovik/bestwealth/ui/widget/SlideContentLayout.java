package com.evnovik.bestwealth.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The front part of a SlideItemLayout row, which slides aside to show the buttons behind it. It
 * is opaque (white unless the layout gives a background) so it covers them.
 */
public class SlideContentLayout extends LinearLayout {

    public SlideContentLayout(Context context) {
        this(context, null);
    }

    public SlideContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }
}
