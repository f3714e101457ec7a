package com.evnovik.bestwealth.product;

import android.content.Context;

/**
 * The framework's ListPopupWindow plus the display mode DropDownPopupWindow sets before show().
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

    /** 1: a drop-down list under its anchor, the only mode used. */
    private int mDisplayMode;

    public ListPopupWindow(Context context) {
        super(context);
    }

    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
    }
}
