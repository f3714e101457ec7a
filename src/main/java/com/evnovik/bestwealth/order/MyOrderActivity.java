/*
 * Shows the user's orders on three ViewPager pages (sent, succeeded and failed), each a
 * MyOrderFragment for one status, under a tab header that follows the selected page. Tab clicks
 * and page swipes both call the same init*NavView methods, so the header matches the page
 * whichever way it changed. Fragments report counts for the tab labels through onRefreshNavView,
 * and order cancellations through onCancelOrder, which is rebroadcast on EventBus.
 * Contract-address or certificate events from the order list open the order's detail screen.
 */
package com.evnovik.bestwealth.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.EventBudCallback;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;

import de.greenrobot.event.EventBus;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, MyOrderFragment.Callbacks {

    /**
     * Has to match the three positions handled by MyOrderAdapter.getItem, which throws for any
     * other position.
     */
    public static final int VIEW_PAGER_SIZE = 3;

    private View mSentView;
    private TextView mSentTextView;
    private View mSentLineView;

    private View mSucceedView;
    private TextView mSucceedTextView;
    private View mSucceedLineView;

    private View mFailedView;
    private TextView mFailedTextView;
    private View mFailedLineView;

    private ViewPager mPagerView;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, MyOrderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity);
        EventBus.getDefault().register(this);
        TextView textView = (TextView) findViewById(R.id.title_content);
        textView.setText(R.string.my_order);
        findViewById(R.id.back).setOnClickListener(this);

        mSentView = findViewById(R.id.sent_View);
        mSentTextView = (TextView) findViewById(R.id.sent_TextView);
        mSentLineView = findViewById(R.id.sentLine_View);

        mSucceedView = findViewById(R.id.succeed_View);
        mSucceedTextView = (TextView) findViewById(R.id.succeed_TextView);
        mSucceedLineView = findViewById(R.id.succeedLine_View);

        mFailedView = findViewById(R.id.failed_View);
        mFailedTextView = (TextView) findViewById(R.id.failed_TextView);
        mFailedLineView = findViewById(R.id.failedLine_View);

        mPagerView = (ViewPager) findViewById(R.id.pager);

        MyOrderAdapter adapter = new MyOrderAdapter(getSupportFragmentManager());

        mSentView.setOnClickListener(this);
        mSucceedView.setOnClickListener(this);
        mFailedView.setOnClickListener(this);
        mPagerView.addOnPageChangeListener(this);
        // A limit of 2 keeps the pages on both sides of the current one, so with three pages all
        // fragments stay alive.
        mPagerView.setOffscreenPageLimit(VIEW_PAGER_SIZE - 1);
        mPagerView.setAdapter(adapter);

        // Every tab shows 0 until the fragments report their counts.
        setNavViewValue(0, 0, 0);
        initSentNavView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.sample-site.example/other");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sent_View:
                initSentNavView();
                // The header is set before the page changes; setCurrentItem then fires
                // onPageSelected, which applies the same state again.
                mPagerView.setCurrentItem(0);
                break;
            case R.id.succeed_View:
                initSucceedNavView();
                mPagerView.setCurrentItem(1);
                break;
            case R.id.failed_View:
                initFailedNavView();
                mPagerView.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onRefreshNavView(int sentSize, int succeedSize, int failedSize) {
        setNavViewValue(sentSize, succeedSize, failedSize);
    }

    @Override
    public void onCancelOrder(String orderId) {
        // The cancellation is rebroadcast as an order-list event carrying the order id; this
        // activity's own handler ignores it because it acts only on contract-address and
        // certificate actions.
        EventBudCallback callback = new EventBudCallback(EventBudCallback.FROM_ORDER_LIST, EventBudCallback.ACTION_CANCEL_ORDER, EventBudCallback.RESULT_SUCCEED);
        callback.setData(orderId);
        EventBus.getDefault().post(callback);
    }

    public void setNavViewValue(int sentSize, int succeedSize, int failedSize) {
        // Each count is turned into a String and formatted into its tab's string resource.
        mSentTextView.setText(getString(R.string.sent_order, "" + sentSize));
        mSucceedTextView.setText(getString(R.string.succeed_order, "" + succeedSize));
        mFailedTextView.setText(getString(R.string.failed_order, "" + failedSize));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0, 1 and 2 match the adapter's sent, succeeded and failed pages; other values
        // change nothing.
        switch (position) {
            case 0:
                initSentNavView();
                break;
            case 1:
                initSucceedNavView();
                break;
            case 2:
                initFailedNavView();
                break;
        }
    }

    /**
     * Each init method highlights one tab (selected, bold and underlined) and resets the other
     * two; INVISIBLE keeps the hidden underlines' layout space, so the header does not shift.
     */
    private void initSentNavView() {
        mSentTextView.setSelected(true);
        mSucceedTextView.setSelected(false);
        mFailedTextView.setSelected(false);

        mSentTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mSucceedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mFailedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mSentLineView.setVisibility(View.VISIBLE);
        mSucceedLineView.setVisibility(View.INVISIBLE);
        mFailedLineView.setVisibility(View.INVISIBLE);
    }

    private void initSucceedNavView() {
        mSentTextView.setSelected(false);
        mSucceedTextView.setSelected(true);
        mFailedTextView.setSelected(false);

        mSentTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mSucceedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mFailedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mSentLineView.setVisibility(View.INVISIBLE);
        mSucceedLineView.setVisibility(View.VISIBLE);
        mFailedLineView.setVisibility(View.INVISIBLE);
    }

    private void initFailedNavView() {
        mSentTextView.setSelected(false);
        mSucceedTextView.setSelected(false);
        mFailedTextView.setSelected(true);

        mSentTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mSucceedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mFailedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mSentLineView.setVisibility(View.INVISIBLE);
        mSucceedLineView.setVisibility(View.INVISIBLE);
        mFailedLineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void onEventMainThread(EventBudCallback ec) {
        if (ec == null) {
            return;
        }
        if (ec.getFrom() == EventBudCallback.FROM_ORDER_LIST) {
            int action = ec.getAction();
            // A successful bind in ContractAddressActivity posts ACTION_CONTRACT_ADDRESS with the
            // 'from' value it was opened with, so a bind started from the order list ends up here
            // and opens that order's detail.
            if (action == EventBudCallback.ACTION_CONTRACT_ADDRESS || action == EventBudCallback.ACTION_EDD_EDIT_CERTIFICATE) {
                mNavigator.navigateOrderDetailActivity(this, ec.getData(), EventBudCallback.FROM_ORDER_LIST);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed activity gets no more events.
        EventBus.getDefault().unregister(this);
    }

    public class MyOrderAdapter extends FragmentPagerAdapter {

        public MyOrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position builds a new fragment for one order status, in the same order as the
            // tab header.
            if (position == 0)
                return MyOrderFragment.newInstance(MyOrderFragment.STATUS_ORDER_SEND);
            if (position == 1)
                return MyOrderFragment.newInstance(MyOrderFragment.STATUS_ORDER_SUCCEED);
            if (position == 2)
                return MyOrderFragment.newInstance(MyOrderFragment.STATUS_ORDER_FAILED);
            throw new RuntimeException("The size of ViewPager must be " + VIEW_PAGER_SIZE + ".");
        }

        @Override
        public int getCount() {
            return VIEW_PAGER_SIZE;
        }

    }

}
