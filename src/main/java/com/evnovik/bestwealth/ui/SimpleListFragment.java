/*
 * Fragment version of the paged list: it inflates the subclass's layout, wires pull-to-refresh and
 * load-more to itself and starts the first load as soon as the view exists. getPageNumber raises
 * the page counter for each load-more request. modifyPageNumber sets it back after an empty or
 * failed load-more, while INIT and REFRESH always restart at page 1. Results of the subclass's
 * fetch come back through onSimpleResponse or onSimpleResponseError. These update the adapter,
 * report to refreshViewOnRequestEnd and clear the requesting flag.
 */
package com.evnovik.bestwealth.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.ArrayUtil;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.List;

public abstract class SimpleListFragment<T> extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler {

    protected View mRootView;
    protected PullToRefreshLayout mPullView;
    protected ListView mListView;
    protected LoadMoreListViewContainer mLoadView;
    protected SimpleAdapter mAdapter;

    /**
     * Page counter shared by getPageNumber and modifyPageNumber; it never goes below 1.
     */
    private int mPageNumber = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResId(), container, false);
        mPullView = (PullToRefreshLayout) mRootView.findViewById(R.id.pull);
        // R.id.pull is optional here but R.id.load is required. setPullable later skips a missing
        // mPullView.
        if (mPullView != null)
            mPullView.setOnRefreshListener(this);
        // R.id.list must exist, since setAdapter is called on it directly.
        mListView = (ListView) mRootView.findViewById(R.id.list);
        mLoadView = (LoadMoreListViewContainer) mRootView.findViewById(R.id.load);
        mLoadView.setLoadMoreHandler(this);

        // The adapter is installed here so it exists before onViewCreated triggers the first load.
        mAdapter = getSimpleAdapter();
        mListView.setAdapter(mAdapter);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only after onCreateView has built the list and adapter that the
        // response writes into.
        startInit();
    }

    @Override
    public void onNetworkClick() {
        startInit();
    }

    @Override
    public void startInit() {
        super.startInit();
        getDataSet(RequestStatus.INIT);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh and load-more share one flag, so whichever starts first blocks the other until a
        // response method clears it.
        if (isRequesting()) return;
        setIsRequesting(true);
        getDataSet(RequestStatus.REFRESH);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (isRequesting()) return;
        setIsRequesting(true);
        getDataSet(RequestStatus.LOADING);
    }

    public abstract void getDataSet(RequestStatus status);
    public abstract int getLayoutResId();
    public abstract String getSimpleTag();
    public abstract SimpleAdapter<?> getSimpleAdapter();
    public abstract MyProjectApi.GetEntity getSimpleEntity(RequestStatus status);

    /**
     * After a load-more that returns nothing or fails, the counter steps back one. A failed
     * request for page 2 returns it to 1, and a failure at 1 leaves it at 1. A success with rows
     * keeps the advanced value.
     */
    protected void modifyPageNumber(RequestResult result, RequestStatus status, boolean hasData) {
        if (result == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (!hasData && mPageNumber >= 2) { mPageNumber--; }
            }
        } else if (result == RequestResult.FAILED) {
            if (status == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (mPageNumber >= 2) { mPageNumber--; }
            }
        }
    }

    public void notifyAdapterChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void update(T target) {
        if (mAdapter != null)
            mAdapter.update(target);
    }

    /**
     * For example, INIT gives 1, two LOADING calls then give 2 and 3, and a REFRESH goes back to
     * 1; each call changes the counter, so make exactly one per request.
     */
    protected int getPageNumber(RequestStatus status) {
        if (status == RequestStatus.INIT || status == RequestStatus.REFRESH) {
            mPageNumber = 1;
        } else if (status == RequestStatus.LOADING) {
            mPageNumber++;
        }
        return mPageNumber;
    }

    public void onSimpleResponse(RequestStatus refreshPosition, List<?> list) {
        try {
            if (hasBeenDestroyed()) return;
            // A null list and an empty list both count as no data, which drives the load-more
            // rollback and the NO_DATA report.
            boolean hasData = (list != null && list.size() != 0);
            modifyPageNumber(RequestResult.SUCCEED, refreshPosition, hasData);
            refreshViewOnRequestEnd(RequestResult.SUCCEED, refreshPosition, hasData);
            if (refreshPosition == RequestStatus.INIT) {
                mAdapter.notifyDataSet(list);
                mAdapter.notifyDataSetInvalidated();
                // Only the first load reports NO_DATA; an empty refresh just shows the emptied
                // list.
                if (!hasData) refreshViewOnRequestEnd(RequestResult.NO_DATA, refreshPosition, false);
            } else if (refreshPosition == RequestStatus.REFRESH) {
                mAdapter.notifyDataSet(list);
                mAdapter.notifyDataSetInvalidated();
            } else if (refreshPosition == RequestStatus.LOADING) {
                mAdapter.addDataSet(list);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (hasBeenDestroyed()) return;
            modifyPageNumber(RequestResult.FAILED, refreshPosition, true);
            refreshViewOnRequestEnd(RequestResult.FAILED, refreshPosition, true);
        }
        // Cleared after success and after a caught failure; the destroyed-check returns skip this
        // line.
        setIsRequesting(false);
    }

    public void onSimpleResponseError(RequestStatus status) {
        if (hasBeenDestroyed()) return;
        modifyPageNumber(RequestResult.FAILED, status, true);
        refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
        setIsRequesting(false);
    }

    public void setPullableViewEnable(RequestStatus status, List<?> list) {
        setPullable(canPullable(status, list));
    }

    /**
     * True for any load-more; otherwise true only for a list that ArrayUtil does not consider
     * empty.
     */
    public boolean canPullable(RequestStatus status, List<?> list) {
        return status == RequestStatus.LOADING || !ArrayUtil.isEmpty(list);
    }

    private void setPullable(boolean enable) {
        if (mPullView != null)
            mPullView.setPullable(enable);
    }
}
