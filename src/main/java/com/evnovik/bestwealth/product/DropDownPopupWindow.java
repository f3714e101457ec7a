/*
 * Styles a drop-down list popup. The constructor prepares a background drawable, a grey divider
 * and a divider height of 0.2 dp converted to pixels. show applies them to the popup's list each
 * time it opens.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.util.DensityUtil;

public class DropDownPopupWindow extends ListPopupWindow {
    private Drawable mBgDrawable;
    private Drawable mDividerDrawable;
    private int mDividerHeight;

    public DropDownPopupWindow(Context context) {
        super(context);

        mBgDrawable = context.getResources().getDrawable(R.drawable.shape_product_input);
        mDividerDrawable = new ColorDrawable(Color.rgb(100, 100, 100));
        mDividerHeight = DensityUtil.dip2px(context, 0.2f);
    }

    @Override
    public void show() {
        // The modes are set before super.show() so the base class shows with them. The list
        // styling comes after, on the list that getListView returns once shown.
        setInputMethodMode(1);

        setPromptPosition(1);
        setDisplayMode(1);
        super.show();

        ListView mList = getListView();
        mList.setBackground(mBgDrawable);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setDivider(mDividerDrawable);
        mList.setDividerHeight(mDividerHeight);
        mList.setScrollbarFadingEnabled(false);
    }
}
