/*
 * Builds the home screen from a list of navigation categories held in static fields. Each category
 * becomes a tab label, a page in the content pager and a row of sort buttons. The list comes
 * either from newInstance or from a GET request that fills the same fields, and onInitFinished
 * then builds the labels, the adapter and the sort row. Pull-to-refresh repeats the request and
 * compares the returned MD5 token with the stored one. On a change it rebuilds the tabs and pages
 * and, once the refresh header closes, asks the host activity to reinit through Callbacks;
 * otherwise only the visible page refreshes.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.HomeNavigationModel;
import com.evnovik.bestwealth.model.ProductClassIfySortModel;
import com.evnovik.bestwealth.product.ProductHelper;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.ArrayUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.ArrayList;

import me.panpf.pagerid.PagerIndicator;

/**
 * 首页 - 数据完整时
 */
public class HomeMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, PullToRefreshLayout.OnRefreshClosedListener, SimpleDialogFragment.OnDialogClickListener {
    // Log tag.
    public static final String TAG = LogUtils.makeLogTag(HomeMainFragment.class);

    /**
     * Passed to the request queue with every navigation request, so all of them share one tag.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";

    /**
     * Static, so it outlives any single instance. The REFRESH path compares it with the server's
     * token, and an empty stored token makes that comparison skip the rebuild.
     */
    public static String mLastMd5Token; // 最新MD5
    /**
     * Static and shared by every instance. A non-empty list here makes startInit build the views
     * without a network call.
     */
    public static ArrayList<HomeNavigationModel> mNavList;

    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onHomeMainReInit() {
            // We do nothing...
        }
    };

    /**
     * Replaced by the host activity in onAttach.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    private PullToRefreshLayout mRefreshLayout;
    private PagerIndicator mNavigationPagerIndicator, mSortPagerIndicator;
    private ViewGroup mNavigationLinearLayout, mSortLinearLayout;
    private ImageView mSortSwitchImageView;
    private ViewGroup mSortContainerView;
    private ViewPager mContentViewPager;

    private LayoutInflater mInflater;
    private ContentViewPagerAdapter mAdapter;

    /**
     * Records whether the user opened the sort panel, so onPageSelected keeps it open or closed
     * across swipes. onInitFinished resets it to false.
     */
    private boolean mIsShowSortView = false;

    // 有没有修改过
    private boolean mHasChanged = false;

    /**
     * The arguments go into static fields rather than a Bundle, so every instance shares them and
     * the next call replaces them.
     */
    public static HomeMainFragment newInstance(String lastMd5Token, ArrayList<HomeNavigationModel> navList) {
        mLastMd5Token = lastMd5Token;
        mNavList = navList;

        return new HomeMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        rootView.findViewById(R.id.search_View).setOnClickListener(this);
        rootView.findViewById(R.id.gotoIntroduce).setOnClickListener(this);

        mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.content);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnRefresClosedhListener(this);

        mNavigationPagerIndicator = (PagerIndicator) rootView.findViewById(R.id.navigation_PagerIndicator);
        mNavigationLinearLayout = (ViewGroup) rootView.findViewById(R.id.navigation_LinearLayout);
        mSortSwitchImageView = (ImageView) rootView.findViewById(R.id.sortSwitch_ImageView);
        mSortSwitchImageView.setOnClickListener(this);
        mSortContainerView = (ViewGroup) rootView.findViewById(R.id.sortContainer_View);
        mSortPagerIndicator = (PagerIndicator) rootView.findViewById(R.id.sort_PagerIndicator);
        mSortLinearLayout = (ViewGroup) rootView.findViewById(R.id.sort_LinearLayout);

        mContentViewPager = (ViewPager) rootView.findViewById(R.id.vp_viewpager_content);
        // Keeps up to four pages on each side of the current one, so their fragments survive being
        // swiped away.
        mContentViewPager.setOffscreenPageLimit(4);
        mContentViewPager.addOnPageChangeListener(this);

        // Kept so addNavItemView and addSortItemView can inflate rows later.
        mInflater = inflater;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // startInit uses the views looked up in onCreateView, so it runs only after they exist.
        startInit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof Callbacks)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }

        // The check above guarantees this cast succeeds; the no-op callbacks are replaced here.
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void startInit() {
        // If a list is already present, it builds the views at once and reports success for INIT.
        // Otherwise it runs the base startInit and loads the list, and NavigationResponse later
        // calls onInitFinished.
        if (!ArrayUtil.isEmpty(mNavList)) {
            onInitFinished();
            refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
        } else {
            super.startInit();
            getNavigation(RequestStatus.INIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // GA
        AnalyticsHelper.sendScreenView("https://finance-app.example/other");
    }

    /** 点击事件 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_View:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("which", 0);
                startActivity(intent);
                break;
            case R.id.gotoIntroduce:
                mNavigator.navigatePrologueActivity(getActivity(), null);
                break;
            case R.id.sortSwitch_ImageView:
                // Toggles the panel by its current visibility and records the user's choice for
                // later page changes.
                if (mSortContainerView.getVisibility() == View.GONE) {
                    resetSortSwitchView(View.VISIBLE);
                    mIsShowSortView = true;
                } else {
                    resetSortSwitchView(View.GONE);
                    mIsShowSortView = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重置筛选滑动 View
     * @param visibility 筛选容器的可见性
     */
    public void resetSortSwitchView(int visibility) {
        // Goes by the sorts of the current page. With none, the panel stays hidden and the arrow
        // is disabled whatever visibility was asked for. A null or empty mNavList is treated the
        // same way.
        if (ArrayUtil.isEmpty(mNavList)
                || ArrayUtil.isEmpty(mNavList.get(mContentViewPager.getCurrentItem()).getClassIfySorts())) {
            mSortSwitchImageView.setImageResource(R.drawable.ic_home_arrow_nor_bg);
            mSortContainerView.setVisibility(View.GONE);
            mSortSwitchImageView.setEnabled(false);
        } else {
            // A value other than VISIBLE or GONE leaves the panel and arrow image unchanged but
            // still enables the arrow.
            if (visibility == View.VISIBLE) {
                mSortContainerView.setVisibility(View.VISIBLE);
                mSortSwitchImageView.setImageResource(R.drawable.ic_home_arrow_up);
            } else if (visibility == View.GONE) {
                mSortContainerView.setVisibility(View.GONE);
                mSortSwitchImageView.setImageResource(R.drawable.ic_home_arrow_bg);
            }

            mSortSwitchImageView.setEnabled(true);
        }
    }

    @Override
    public void onNetworkClick() {
        // Retrying after a network error reruns the same init path.
        startInit();
    }

    /** 获取导航 */
    public void getNavigation(RequestStatus status) {
        // Both listeners capture the status, so the shared handlers can tell a first load from a
        // pull-to-refresh.
        NavigationResponse response = new NavigationResponse(status);
        NavigationError error = new NavigationError(status);

        MyProjectApi.GetEntity getEntity = mApi.getHomeNavigation();
        GsonRequest<HomeNavigationModel.Result> request =
                new GsonRequest<>(Request.Method.GET, getEntity.getUrl(), HomeNavigationModel.Result.class, response, error);
        // The request runs asynchronously; one of the two listeners handles its outcome later.
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    /**
     * Applies a navigation result according to the status it was built with, then ends the request
     * state.
     */
    public class NavigationResponse implements Response.Listener<HomeNavigationModel.Result> {
        private RequestStatus status;

        private NavigationResponse(RequestStatus status) {
            this.status = status;
        }

        @Override
        public synchronized void onResponse(HomeNavigationModel.Result response) {
            try {
                if (status == RequestStatus.INIT) {
                    // On INIT it stores the token and list, then builds every view. If the data
                    // body is null, the resulting exception is caught below and reported as
                    // FAILED.
                    mLastMd5Token = response.getDataBody().getClassIfysMD5();
                    mNavList = response.getDataBody().getJsonData();

                    onInitFinished();
                } else if (status == RequestStatus.REFRESH) {
                    // 当有修改的时候
                    if (!StringUtil.isEmpty(mLastMd5Token) && !mLastMd5Token.equals(response.getDataBody().getClassIfysMD5())) {
                        mLastMd5Token = response.getDataBody().getClassIfysMD5();
                        mNavList = response.getDataBody().getJsonData();

                        // 这里设置的数据, 目的让切换 Item 时初始化数据
                        initNavigationView();
                        // Removes the old page fragments from the child fragment manager. Without
                        // this, the adapter would find them by position and reuse fragments built
                        // for the old categories.
                        mAdapter.clearAllItem();
                        mAdapter.notifyDataSetChanged();
                        mContentViewPager.setCurrentItem(0);

                        // Read by onRefreshClosed, which asks the activity to reinit once the
                        // refresh header has closed.
                        mHasChanged = true;

                        refreshViewOnRequestEnd(RequestResult.SUCCEED, status, false);

                        // The early return skips the shared end of the method, so the requesting
                        // flag is cleared here.
                        setIsRequesting(false);
                        return;
                    }

                    // 不变执行刷新
                    if (mAdapter != null) {
                        // instantiateItem returns the existing fragment at the current position,
                        // or creates one, so the refresh reaches the visible page.
                        Object o = mAdapter.instantiateItem(mContentViewPager, mContentViewPager.getCurrentItem());
                        if (o == null)
                            return;
                        final HomeBaseFragment fragment = (HomeBaseFragment) o;
                        fragment.onRefresh();
                    }
                }

                // Reached on INIT and on a REFRESH whose token did not change.
                refreshViewOnRequestEnd(RequestResult.SUCCEED, status, false);
            } catch (Exception e) {
                e.printStackTrace();
                refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
            }

            setIsRequesting(false);
        }
    }

    public class NavigationError implements Response.ErrorListener {
        private RequestStatus status;

        private NavigationError(RequestStatus status) {
            this.status = status;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                // Reports FAILED with the same status the success path would use, so both request
                // kinds end through one method.
                refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared whatever the outcome, so a later pull can start a new request.
            setIsRequesting(false);
        }
    }

    /**
     * The order matters. The labels come first, then the new adapter, which makes page 0 current.
     * The sort row is then filled from category 0. Last, resetSortSwitchView reads the current
     * page of the new adapter, and the sort panel starts closed.
     */
    public void onInitFinished() {

        mIsShowSortView = false;

        /** 初始化导航 ViewPager*/
        initNavigationView();

        /** 初始化内容 ViewPager */
        initContentView();

        /** 初始化排序滑动 View */
        initSortView();

        // 重置排序滑动 View
        resetSortSwitchView(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Sends a screen view for each page selected.
        AnalyticsHelper.sendScreenView(ProductHelper.getAnalyticsUrl());

        // 这里主要是为了控制当前筛选滑动 view 的可见性
        if (ArrayUtil.isEmpty(mNavList)) {
            resetSortSwitchView(View.GONE);
        } else if (mIsShowSortView) {
            resetSortSwitchView(View.VISIBLE);
        } else {
            resetSortSwitchView(View.GONE);
        }

        // Rebuilds the sort row from the selected page's fragment, restoring that page's chosen
        // sort and scroll offset.
        resetSortView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 如果 {@link HomeMainFragment#mNavList} 为空
     * 则不会初始化任何 View
     */
    public void initNavigationView() {
        // Clears before the empty check, so an empty list leaves no stale labels.
        mNavigationLinearLayout.removeAllViews();

        if (ArrayUtil.isEmpty(mNavList))
            return;

        for (HomeNavigationModel bean : mNavList)
            addNavItemView(bean);
    }

    /** 初始化内容 ViewPager */
    public void initContentView() {
        // A new adapter each time keeps positions in step with the current mNavList. The indicator
        // is attached after setAdapter so it reads the new pages.
        mAdapter =  new ContentViewPagerAdapter(getChildFragmentManager());
        mContentViewPager.setAdapter(mAdapter);
        mNavigationPagerIndicator.setViewPager(mContentViewPager);
    }

    public void addNavItemView(HomeNavigationModel bean) {
        // The label view is found by its tag "name" inside the item layout.
        View view = mInflater.inflate(R.layout.home_product_nav_item, mNavigationLinearLayout, false);
        TextView nameTextView = (TextView) view.findViewWithTag("name");
        nameTextView.setText(bean.getName());
        mNavigationLinearLayout.addView(view);
    }

    /**
     * Fills the row from the first category, because page 0 is current right after
     * initContentView.
     */
    public void initSortView() {
        mSortLinearLayout.removeAllViews();
        if (ArrayUtil.isEmpty(mNavList))
            return;
        if (ArrayUtil.isEmpty(mNavList.get(0).getClassIfySorts()))
            return;

        for (final ProductClassIfySortModel bean : mNavList.get(0).getClassIfySorts())
            addSortItemView(bean);

        // 选择
        onSortSelected(null);

        // 滑动到 0
        scrollSortView(0);
    }

    public void resetSortView(int position) {
        mSortLinearLayout.removeAllViews();

        if (ArrayUtil.isEmpty(mNavList))
            return;

        // instantiateItem makes sure the fragment exists even if its page was never shown, so its
        // sort list and saved choice can be read.
        final HomeBaseFragment fragment = (HomeBaseFragment) mAdapter.instantiateItem(mContentViewPager, position);
        if (ArrayUtil.isEmpty(fragment.getSortList()))
            return;

        for (ProductClassIfySortModel bean : fragment.getSortList())
            addSortItemView(bean);

        onSortSelected(fragment.getSortTag());

        // Restores the offset that onSortClick saved for this page.
        scrollSortView(fragment.getScrollX());
    }

    public void scrollSortView(final int scrollX) {
        // The Handler posts to the calling thread's looper, and the scroll runs 400 ms later,
        // after the caller has added the buttons.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSortPagerIndicator.smoothScrollTo(scrollX, 0);
            }
        }, 400);
    }

    public void addSortItemView(final ProductClassIfySortModel bean) {
        View view = mInflater.inflate(R.layout.home_product_sort_item, mSortLinearLayout, false);
        // The model is stored as the view's tag so sortClick and onSortSelected can read it back.
        view.setTag(bean);
        view.setOnClickListener(sortClick);
        TextView nameTextView = (TextView) view.findViewWithTag("name");
        nameTextView.setText(bean.getName());
        mSortLinearLayout.addView(view);
    }

    /**
     * With null, only the first child is selected. Otherwise a child is selected when its code
     * equals the bean's code and the bean's sort is null or equals the child's sort. For example,
     * a bean with code A and sort 1 selects A/1 but not A/2, while code A with a null sort selects
     * both.
     */
    public void onSortSelected(ProductClassIfySortModel bean) {
        for (int i = 0; i < mSortLinearLayout.getChildCount(); i++) {
            View view = mSortLinearLayout.getChildAt(i);
            TextView nameTextView = (TextView) view.findViewWithTag("name");
            ImageView arrowImageView = (ImageView) view.findViewWithTag("arrow");

            if (bean == null) {
                if (i == 0) {
                    nameTextView.setSelected(true);
                    arrowImageView.setImageResource(R.drawable.ic_home_sort_sel);
                } else {
                    nameTextView.setSelected(false);
                    arrowImageView.setImageResource(R.drawable.ic_home_sort_nor);
                }
            } else {
                final ProductClassIfySortModel sortBean = (ProductClassIfySortModel) view.getTag();

                if (bean.getCode().equals(sortBean.getCode())) {
                    if (bean.getSort() == null) {
                        nameTextView.setSelected(true);
                        arrowImageView.setImageResource(R.drawable.ic_home_sort_sel);
                    } else if (bean.getSort().equals(sortBean.getSort())) {
                        nameTextView.setSelected(true);
                        arrowImageView.setImageResource(R.drawable.ic_home_sort_sel);
                    } else {
                        nameTextView.setSelected(false);
                        arrowImageView.setImageResource(R.drawable.ic_home_sort_nor);
                    }
                } else {
                    nameTextView.setSelected(false);
                    arrowImageView.setImageResource(R.drawable.ic_home_sort_nor);
                }
            }
        }
    }

    /**
     * One listener shared by every sort button; it reads the model from the clicked view's tag.
     */
    public View.OnClickListener sortClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ProductClassIfySortModel bean = (ProductClassIfySortModel) view.getTag();
            onSortClick(bean);
        }
    };

    /**
     * Marks the choice, then saves it with the sort row's current scroll into the visible page's
     * fragment. resetSortView can then restore both when the user returns to that page.
     */
    public void onSortClick(final ProductClassIfySortModel bean) {
        onSortSelected(bean);

        if (mAdapter != null) {
            Object o = mAdapter.instantiateItem(mContentViewPager, mContentViewPager.getCurrentItem());
            if (o == null)
                return;
            final HomeBaseFragment fragment = (HomeBaseFragment) o;
            fragment.setSortTag(bean);
            fragment.setScrollX(mSortPagerIndicator.getScrollX());
        }
    }

    /** 刷新前加载事件 */
    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        // Pulling down starts a refresh request.
        onRefreshProduct();
    }

    /** 刷新后关闭事件 */
    @Override
    public void onRefreshClosed(PullToRefreshLayout refreshLayout) {
        // 只有修改过才回调
        if (mHasChanged) {
            // Called only after a refresh that replaced the category list.
            mCallbacks.onHomeMainReInit();
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefreshProduct() {
        // Ignores a pull while a request is in flight; either listener clears the flag.
        if (isRequesting()) {
            return;
        }

        setIsRequesting(true);
        getNavigation(RequestStatus.REFRESH);
    }

    public class ContentViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept so clearAllItem can open its own transaction.
         */
        private FragmentManager fm;
        /**
         * Maps each position to the tag the fragment manager gave its fragment.
         */
        private SparseArray<String> tags = new SparseArray<>();

        private ContentViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            // Zero pages for a null or empty list, so getItem and getPageTitle are not called.
            return !ArrayUtil.isEmpty(mNavList) ? mNavList.size() : 0;
        }

        public void clearAllItem() {
            FragmentTransaction transaction = fm.beginTransaction();
            // Walks every stored tag, whichever positions were instantiated.
            for (int i = 0, len = tags.size(); i < len; i++) {
                // Only stored tags whose fragment is still in the manager are removed.
                if (fm.findFragmentByTag(tags.valueAt(i)) != null)
                    transaction.remove(fm.findFragmentByTag(tags.valueAt(i)));
            }
            // commitNow finishes the removal before the caller's notifyDataSetChanged and
            // setCurrentItem re-create the pages. Allowing state loss lets it commit even after
            // the state has been saved.
            transaction.commitNowAllowingStateLoss();
        }

        // Remembers each fragment's tag so clearAllItem can remove it.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter reuses a fragment already in the manager for this position and
            // calls getItem only when there is none.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);

            tags.put(position, fragment.getTag());

            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a page from its category's id and sort list; called only when no fragment
            // exists for this position.
            return HomeProductFragment.newInstance(mNavList.get(position).getId(),
                    mNavList.get(position).getClassIfySorts());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the category name as the title, read from the same list as getItem.
            return mNavList.get(position).getName();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the page listener added in onCreateView.
        mContentViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void doPositiveClick(String tag, String data) {
        // The dialog's positive button opens the login screen through mNavigator.
        mNavigator.navigateLogin(getActivity(), 300);
    }

    @Override
    public void doNegativeClick(String tag, String data) {

    }

    /**
     * Implemented by the host activity. onHomeMainReInit fires after a refresh that changed the
     * categories has closed.
     */
    public interface Callbacks {
        void onHomeMainReInit();
    }
}
