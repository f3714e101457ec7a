/*
 * Shows the member's held products split by product category in a swipeable pager. One GET request
 * loads the category list, and an "all" entry is placed in front of it. The result is stored in
 * mNavList, which both the tab strip and the pager adapter read, so it must be filled before
 * either is built. Each page is a MyHoldProductFragment created for one category id, and
 * PagerIndicator links the pager to the tab strip. A network retry repeats the category request.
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
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.ProductClassIfysModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.ArrayUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;

import me.panpf.pagerid.PagerIndicator;

public class MyHoldProductActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    // ====================================Static Fields====================================
    public static final String TAG = LogUtils.makeLogTag(MyHoldProductActivity.class);
    /**
     * Queue tag for the category request, formed as TAG plus "$1".
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$" + 1;

    // ====================================开发者定义 不恢复数据====================================
    private ArrayList<ProductClassIfysModel> mNavList;

    // ====================================开发者定义 控件====================================
    private PagerIndicator mNavigationPagerIndicator;
    private ViewGroup mNavigationLinearLayout;
    private ViewPager mContentViewPager;
    private ContentViewPagerAdapter mAdapter;

    // ====================================启动该Activity的意图====================================
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, MyHoldProductActivity.class);
    }

    // ====================================android组建的生命周期====================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hold_product_activity);
        ((TextView)findViewById(R.id.title_content)).setText(R.string.my_productors);
        findViewById(R.id.back).setOnClickListener(this);
        mNavigationPagerIndicator = (PagerIndicator) findViewById(R.id.navigation_PagerIndicator);
        mNavigationLinearLayout = (ViewGroup) findViewById(R.id.navigation_LinearLayout);
        mContentViewPager = (ViewPager) findViewById(R.id.vp_viewpager_content);
        // The first category request is made once the views are found.
        startInit();
    }

    @Override
    public void onNetworkClick() {
        // A tap on the network retry control fetches the categories again.
        startInit();
    }

    // ====================================开发者自定义 继承自BaseActivity的方法====================================
    @Override
    public void startInit() {
        super.startInit();
        getNavigation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
        }
    }

    // ====================================开发者自定义 获取请求====================================
    /**
     * 获取产品导航栏数据
     */
    public void getNavigation() {
        NavigationResponse navigationResponse = new NavigationResponse();
        NavigationError navigationError = new NavigationError();
        MyProjectApi.GetEntity getEntity = myProjectApi.getProductClassIfys();
        // method 0 is a GET request
        GsonRequest gsonRequest = new GsonRequest<ProductClassIfysModel.Result>(0, getEntity.getUrl(), ProductClassIfysModel.Result.class, navigationResponse, navigationError);
        myProjectApi.addToRequestQueue(gsonRequest, TAG_REQUEST_CANCEL_1);
    }

    public class NavigationResponse implements Response.Listener<ProductClassIfysModel.Result> {

        @Override
        public void onResponse(ProductClassIfysModel.Result response) {
            try {
                mNavList = new ArrayList<ProductClassIfysModel>();
                // The "all" entry has a null id and always sits at position 0, which shifts every
                // server category one position to the right.
                mNavList.add(new ProductClassIfysModel(null, getString(R.string.all)));
                mNavList.addAll(response.getDataBody().getJsonData());
                // The tabs and pager are rebuilt only after mNavList holds the full list.
                initNavigationView();
                initContentView();
                // The view is reported as an INIT request, even on a retry.
                refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT,
                        false);
            } catch (Exception e) {
                e.printStackTrace();
                refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT,
                        false);
            }
            // The flag is cleared after both a handled success and a handled failure.
            setIsRequesting(false);
        }
    }

    public class NavigationError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT,
                        false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setIsRequesting(false);
        }
    }

    // ====================================开发者自定义====================================
    public void initNavigationView() {
        // Old tabs are removed first, so a repeated request does not duplicate them.
        mNavigationLinearLayout.removeAllViews();
        // An unset or empty category list leaves the tab strip empty.
        if (ArrayUtil.isEmpty(mNavList)) {
            return;
        }
        for (ProductClassIfysModel navItem : mNavList) {
            addNavItemView(navItem);
        }
    }

    public void addNavItemView(ProductClassIfysModel navItem) {
        // The item is inflated against the strip for its layout params but not attached, then
        // added explicitly below.
        View item = getLayoutInflater().inflate(R.layout.my_hold_product_nav_item, mNavigationLinearLayout, false);
        // The nav item layout must contain a view tagged "name"; the category name goes there.
        TextView name = (TextView) item.findViewWithTag("name");
        name.setText(navItem.getName());
        mNavigationLinearLayout.addView(item);
    }

    public void initContentView() {
        // Each successful response builds a new adapter from the current mNavList.
        mAdapter = new ContentViewPagerAdapter(getSupportFragmentManager());
        mContentViewPager.setAdapter(mAdapter);
        mNavigationPagerIndicator.setViewPager(mContentViewPager);
    }

    // ====================================开发者自定义 继承自OnPageChangeListener的方法====================================
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    // ====================================开发者自定义====================================
    public class ContentViewPagerAdapter extends FragmentPagerAdapter {

        private ContentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 passes the null id of the "all" entry; other positions pass the server
            // category ids.
            return MyHoldProductFragment.newInstance(mNavList.get(position).getId());
        }

        @Override
        public int getCount() {
            // While mNavList is unset or empty the pager has no pages.
            if (!ArrayUtil.isEmpty(mNavList)) {
                return mNavList.size();
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles come from the same mNavList entries as the tabs, in the same order.
            return mNavList.get(position).getName();
        }
    }
}
