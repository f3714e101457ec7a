/*
 * A full-screen, transparent popup menu for the product detail screen. Each tap on a row closes
 * the popup and then reports a numeric code to the listener set with setMenuClickListener. The
 * constructor that takes an int hides both favourite rows and wires only the phone row, so through
 * it only code 1 can be sent. The constructor that takes only a context keeps the favourite rows
 * and wires them too.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.jhlc.realmwealth.R;

/**
 * 产品详情弹出菜单
 */
class ProductDetailPopupMenu extends PopupWindow {

    private View mContentView;
    private OnMenuClickListener listener;

    /**
     * Used by the detail screen; only the phone row stays visible and clickable.
     */
    public ProductDetailPopupMenu(Context context, int flag) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        mContentView = inflater.inflate(R.layout.product_detail_pop_view, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupTheme);
        // The background is fully transparent, so only the inflated layout is seen.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // A tap on the content outside any row closes the popup and reports nothing, because its
        // id matches no case.
        mContentView.setOnClickListener(click);
        //设置点击事件
        mContentView.findViewById(R.id.phone_View).setOnClickListener(click);
        //隐藏收藏和取消收藏
        mContentView.findViewById(R.id.collect_Container).setVisibility(View.GONE);
        mContentView.findViewById(R.id.cancelCollect_Container).setVisibility(View.GONE);
    }

    /**
     * Same setup, but the collect rows stay visible. They share the click handler, so they send
     * codes 2 and 3.
     */
    ProductDetailPopupMenu(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        mContentView = inflater.inflate(R.layout.product_detail_pop_view, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupTheme);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mContentView.setOnClickListener(click);
        //设置点击事件
        mContentView.findViewById(R.id.phone_View).setOnClickListener(click);
        mContentView.findViewById(R.id.collect_View).setOnClickListener(click);
        mContentView.findViewById(R.id.cancelCollect_View).setOnClickListener(click);
    }

    /**
     * The listener may stay null; taps then only close the popup.
     */
    void setMenuClickListener(ProductDetailPopupMenu.OnMenuClickListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before the code is sent, so any dialog the listener opens appears
            // after the menu is gone.
            dismiss();
            switch (v.getId()) {
                case R.id.phone_View:
                    if (listener != null) {
                        listener.onMenuClick(1);
                    }
                    break;
                case R.id.collect_View:
                    if (listener != null) {
                        listener.onMenuClick(2);
                    }
                    break;
                case R.id.cancelCollect_View:
                    if (listener != null) {
                        listener.onMenuClick(3);
                    }
                    break;
            }
        }
    };

    /**
     * Row codes: 1 phone, 2 collect, 3 cancel collect.
     */
    interface OnMenuClickListener {
        /**
         * 每个具体菜单点击事件
         *
         * @param which 1：拨打电话；2：收藏；3：取消收藏
         */
        void onMenuClick(int which);
    }

}
