/*
 * Hosts three order lists in a ViewPager, each opened from its own tab view with an underline view
 * below it. The first two pages are OtherOrderFragment instances built with different status
 * strings and the third is an IntentionalCustomerFragment; the adapter serves them from
 * mFragmentList in that order. Tab clicks move the pager to index 0, 1 or 2, and onPageSelected,
 * for both clicks and swipes, marks the matching tab selected and shows only its underline.
 */
package com.evnovik.bestwealth.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.LogUtils;

import java.util.ArrayList;

/**
 * Activity:  其他订单
 *
 * OtherOrderFragment ×2 + 意向客户 IntentionalCustomerFragment
 */
public class OtherOrderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG   = LogUtils.makeLogTag(OtherOrderActivity.class);
    /**
     * TAG with "$1" appended.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";

    /**
     * Each tab has a clickable view, set selected for the current page, and a line view shown only
     * under the current tab.
     */
    private View mClearedTextView;  // 已结清
    private View mClearedLineTextView;
    private View mRedeemedTextView; // 已赎回
    private View mRedeemedLineTextView;
    private View mFailedReservationTextView; // 预约失败
    private View mFailedReservationLineTextView;

    // 内容
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ViewPager mContentViewPager;

    public static Intent getCallingIntent(Context context) {
        // Builds the explicit intent that starts this screen; it carries no extras.
        return new Intent(context, OtherOrderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_order_activity);

        mFragmentList.add(OtherOrderFragment.newInstance("3"));
        mFragmentList.add(OtherOrderFragment.newInstance("4"));
        mFragmentList.add(IntentionalCustomerFragment.newInstance(3));

        TextView titleContent = (TextView) findViewById(R.id.title_content);
        titleContent.setText(R.string.other_order);
        findViewById(R.id.back).setOnClickListener(this);

        mClearedTextView = findViewById(R.id.cleared_TextView);
        mClearedTextView.setOnClickListener(this);
        mClearedLineTextView = findViewById(R.id.clearedLine_View);
        mRedeemedTextView = findViewById(R.id.redeemed_TextView);
        mRedeemedTextView.setOnClickListener(this);
        mRedeemedLineTextView = findViewById(R.id.redeemedLine_View);
        mFailedReservationTextView = findViewById(R.id.failedReservation_TextView);
        mFailedReservationTextView.setOnClickListener(this);
        mFailedReservationLineTextView = findViewById(R.id.failedReservationLine_View);

        mContentViewPager = (ViewPager) findViewById(R.id.vp_viewpager_content);
        ContentViewHomeAdapter mContentViewHomeAdapter = new ContentViewHomeAdapter(getSupportFragmentManager());
        mContentViewPager.setAdapter(mContentViewHomeAdapter);
        mContentViewPager.addOnPageChangeListener(this);

        // The pager reports only later page changes, so the tabs are marked for the starting page
        // by hand.
        onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cleared_TextView:
                // 跳转到已结清的订单
                mContentViewPager.setCurrentItem(0);
                break;
            case R.id.redeemed_TextView:
                // 跳转到已赎回的订单
                mContentViewPager.setCurrentItem(1);
                break;
            case R.id.failedReservation_TextView:
                // 跳转到预约失败的订单
                mContentViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 2 change nothing, which cannot happen with the three pages added
        // in onCreate.
        if (position == 0) {
            mClearedTextView.setSelected(true);
            mRedeemedTextView.setSelected(false);
            mFailedReservationTextView.setSelected(false);

            mClearedLineTextView.setVisibility(View.VISIBLE);
            mRedeemedLineTextView.setVisibility(View.INVISIBLE);
            mFailedReservationLineTextView.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            mClearedTextView.setSelected(false);
            mRedeemedTextView.setSelected(true);
            mFailedReservationTextView.setSelected(false);

            mClearedLineTextView.setVisibility(View.INVISIBLE);
            mRedeemedLineTextView.setVisibility(View.VISIBLE);
            mFailedReservationLineTextView.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            mClearedTextView.setSelected(false);
            mRedeemedTextView.setSelected(false);
            mFailedReservationTextView.setSelected(true);

            mClearedLineTextView.setVisibility(View.INVISIBLE);
            mRedeemedLineTextView.setVisibility(View.INVISIBLE);
            mFailedReservationLineTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    // 内容适配器
    public class ContentViewHomeAdapter extends FragmentPagerAdapter {

        private ContentViewHomeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so the pager never creates fragments of its own.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Three after onCreate, matching the three tabs.
            return mFragmentList.size();
        }
    }
}
