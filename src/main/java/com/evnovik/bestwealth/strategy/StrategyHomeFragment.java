/*
 * Hosts the three tabs of the strategy section in a ViewPager: two StrategyFragment lists for
 * different server types and a RoadshowFragment. The child fragments are built once in onCreate,
 * and StrategyHomeAdapter hands them out in list order. onClick and onPageSelected both rely on
 * that order: index 0 is strategy, 1 is viewpoint and 2 is roadshow. Clicking a header label moves
 * the pager, and each page change, by click or swipe, goes through onPageSelected, which marks one
 * label selected. The fragment also opens search and the prologue screen, and reports a screen
 * view each time it resumes.
 */
package com.evnovik.bestwealth.strategy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.constant.ServerType;
import com.evnovik.bestwealth.home.SearchActivity;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;

public class StrategyHomeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    // 标签页:
    // • 投资交易攻略
    // • 观点资讯
    // • 路演

    public final static String TAG = LogUtils.makeLogTag(StrategyHomeFragment.class);

    private MyProjectApi mApi;
    /**
     * Filled in onCreate, before onCreateView builds the adapter that reads it; its order must
     * match the label indexes used in onClick and onPageSelected.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private StrategyHomeAdapter mAdapter;
    private View mStrategyTextView;// 交易攻略
    private View mViewpointTextView;// 观点资讯
    private View mRoadshowTextView;// 路演
    private ViewPager mViewPager;

    /**
     * Constructor
     */
    public StrategyHomeFragment() {
    }

    public static StrategyHomeFragment newInstance() {
        return new StrategyHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = MyProjectApi.getInstance(getContext());

        // Both list tabs use StrategyFragment and differ only in the server type stored in their
        // arguments.
        mFragmentList.add(StrategyFragment.newInstance(ServerType.STRATEGY));
        mFragmentList.add(StrategyFragment.newInstance(ServerType.VIEWPOINT));
        mFragmentList.add(RoadshowFragment.newInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView(StrategyHelper.getStrategyAnalyticsUrl());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.strategy_home_fragment, container, false);

        view.findViewById(R.id.search_View).setOnClickListener(this);
        view.findViewById(R.id.gotoIntroduce).setOnClickListener(this);

        mStrategyTextView = view.findViewById(R.id.strategy_TextView);
        mStrategyTextView.setOnClickListener(this);

        mViewpointTextView = view.findViewById(R.id.viewpoint_TextView);
        mViewpointTextView.setOnClickListener(this);

        mRoadshowTextView = view.findViewById(R.id.roadshow_TextView);
        mRoadshowTextView.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new StrategyHomeAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps every tab's fragment and views alive from any
        // position, so switching tabs does not rebuild a list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first label is highlighted directly because setCurrentItem(0) on a pager already at
        // page 0 reports no page change to the listener.
        onPageSelected(0);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.viewpoint_TextView:
                mViewPager.setCurrentItem(1);
                break;

            case R.id.roadshow_TextView:
                mViewPager.setCurrentItem(2);
                break;

            case R.id.strategy_TextView:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.search_View:
                // Opens SearchActivity with an extra named "which" set to 1.
                Navigator.GotoActivity(getActivity(), new String[]{"which"}, new Object[]{1}, SearchActivity.class);
                break;

            case R.id.gotoIntroduce:
                mNavigator.navigatePrologueActivity(getActivity(), null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called by the pager and directly from onViewCreated; positions outside 0 to 2 leave the
     * labels unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mStrategyTextView.setSelected(true);
            mViewpointTextView.setSelected(false);
            mRoadshowTextView.setSelected(false);
        } else if (position == 1) {
            mStrategyTextView.setSelected(false);
            mViewpointTextView.setSelected(true);
            mRoadshowTextView.setSelected(false);
        } else if (position == 2) {
            mStrategyTextView.setSelected(false);
            mViewpointTextView.setSelected(false);
            mRoadshowTextView.setSelected(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * getItem returns the prebuilt instances from mFragmentList rather than creating fragments,
     * and the count follows that list's three entries.
     */
    public class StrategyHomeAdapter extends FragmentPagerAdapter {

        public StrategyHomeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }

}
