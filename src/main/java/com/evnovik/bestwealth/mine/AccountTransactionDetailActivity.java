/*
 * Shows a three-tab transaction-detail screen: a header row of three tabs above a ViewPager of
 * TransactionDetailFragment pages. Each page receives its position as the "index" argument. Tab
 * taps and page swipes both go through switchToPosition, so the selected tab text and its
 * underline always follow the current page. While the screen exists it also installs itself as the
 * process-wide default uncaught-exception handler. onDestroy puts the earlier handler back.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.LogUtils;

/**
 * 账户交易明细
 */
public class AccountTransactionDetailActivity extends BaseActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler, ViewPager.OnPageChangeListener {
    public static final String TAG = LogUtils.makeLogTag(AccountTransactionDetailActivity.class);
    private ViewPager mPager;
    private MyPageAdapter myPageAdapter;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_transaction_detail_activity);
        // This replaces the process-wide default handler, so an uncaught exception on any thread
        // reaches uncaughtException below, which logs it and passes it on to the previous handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        findViewById(R.id.back).setOnClickListener(this);
        mPager = findViewById(R.id.viewpager);
        TextView title = findViewById(R.id.title_content);
        title.setText(R.string.transaction_detil);

        myPageAdapter = new MyPageAdapter();

        findViewById(R.id.product_TextView).setOnClickListener(this);
        findViewById(R.id.article_TextView).setOnClickListener(this);
        findViewById(R.id.video_TextView).setOnClickListener(this);
        mPager.setAdapter(myPageAdapter);
        // Registered before switchToPosition(0) so the first page starts with the first tab
        // highlighted, even though no page-change callback fires for the initial item.
        mPager.setOnPageChangeListener(this);
        switchToPosition(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        LogUtils.LOGE("onPageSelected", "onPageSelected " + arg0);
        switchToPosition(arg0);
    }

    /**
     * Each case marks one tab text as selected and shows only its underline; the other two are
     * deselected and set INVISIBLE (not GONE) so the row layout does not shift. Positions other
     * than 0, 1 and 2 change nothing, which matches getCount returning 3.
     */
    public void switchToPosition(int position) {
        switch (position) {
            case 0:
                findViewById(R.id.product_TextView).setSelected(true);
                findViewById(R.id.article_TextView).setSelected(false);
                findViewById(R.id.video_TextView).setSelected(false);
                findViewById(R.id.productLine_View).setVisibility(View.VISIBLE);
                findViewById(R.id.articleLine_View).setVisibility(View.INVISIBLE);
                findViewById(R.id.videoLine_View).setVisibility(View.INVISIBLE);
                break;
            case 1:
                findViewById(R.id.product_TextView).setSelected(false);
                findViewById(R.id.article_TextView).setSelected(true);
                findViewById(R.id.video_TextView).setSelected(false);
                findViewById(R.id.productLine_View).setVisibility(View.INVISIBLE);
                findViewById(R.id.articleLine_View).setVisibility(View.VISIBLE);
                findViewById(R.id.videoLine_View).setVisibility(View.INVISIBLE);
                break;
            case 2:
                findViewById(R.id.product_TextView).setSelected(false);
                findViewById(R.id.article_TextView).setSelected(false);
                findViewById(R.id.video_TextView).setSelected(true);
                findViewById(R.id.productLine_View).setVisibility(View.INVISIBLE);
                findViewById(R.id.articleLine_View).setVisibility(View.INVISIBLE);
                findViewById(R.id.videoLine_View).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Highlighting before setCurrentItem keeps the tab right even when the tapped page is
            // already current, since the pager then reports no page change.
            case R.id.product_TextView:
                switchToPosition(0);
                mPager.setCurrentItem(0);
                break;
            case R.id.article_TextView:
                switchToPosition(1);
                mPager.setCurrentItem(1);
                break;
            case R.id.video_TextView:
                switchToPosition(2);
                mPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * A new fragment is built on each call, carrying its position under "index" so it can tell
     * which of the three lists to show; FragmentPagerAdapter calls this only for positions that
     * have no fragment yet.
     */
    public Fragment instantiateItems(int index) {
        Fragment f = TransactionDetailFragment.newInstance();
        LogUtils.LOGI("fragment", index + "");
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    private class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return instantiateItems(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onDestroy() {
        // The earlier handler is put back only if this activity is still the default, so a handler
        // installed later by other code is not overwritten.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
        super.onDestroy();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The exception is logged and printed first; if no earlier handler existed, handling ends
        // here with nothing passed on.
        LogUtils.LOGI("uncaughtException: ", ex.getLocalizedMessage());
        ex.printStackTrace();
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
