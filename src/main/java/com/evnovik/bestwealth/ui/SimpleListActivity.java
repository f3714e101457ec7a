/*
 * Base activity for a paged list: it loads a first page, reloads it on pull-to-refresh and appends
 * further pages on load-more, leaving the fetch itself to the subclass through getDataSet.
 * getPageNumber advances a page counter when a request is built. modifyPageNumber corrects that
 * counter once the result arrives through onSimpleResponse or onSimpleResponseError. The inherited
 * requesting flag keeps refresh and load-more from overlapping; the response methods clear it
 * unless the activity has been destroyed.
 */
package com.evnovik.bestwealth.ui;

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

public abstract class SimpleListActivity<T> extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler {

    protected PullToRefreshLayout mPullView;
    protected ListView mListView;
    protected LoadMoreListViewContainer mLoadView;
    protected SimpleAdapter mAdapter;

    /**
     * One-based index of the last page requested; no path lowers it below 1.
     */
    private int mPageNumber = 1;

    /**
     * Needs R.id.pull and R.id.list in the layout; R.id.load may be absent, in which case no
     * load-more handler is attached. The adapter is set before startInit because a response writes
     * straight into it.
     */
    protected void onViewCreated() {
        mPullView = (PullToRefreshLayout) findViewById(R.id.pull);
        mPullView.setOnRefreshListener(this);
        mListView = (ListView) findViewById(R.id.list);
        mLoadView = (LoadMoreListViewContainer) findViewById(R.id.load);
        if (mLoadView != null)
            mLoadView.setLoadMoreHandler(this);

        mAdapter = getSimpleAdapter();
        mListView.setAdapter(mAdapter);
        startInit();
    }

    @Override
    public void onNetworkClick() {
        startInit();
    }

    /**
     * Unlike refresh and load-more, the initial load neither checks nor sets the requesting flag.
     */
    @Override
    public void startInit() {
        super.startInit();
        getDataSet(RequestStatus.INIT);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh during a pending request is dropped, not queued.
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
    public abstract String getSimpleTag();
    public abstract SimpleAdapter<?> getSimpleAdapter();
    public abstract MyProjectApi.GetEntity getSimpleEntity(RequestStatus status);

    /**
     * Undoes the increment from getPageNumber when a load-more returns nothing or fails. For
     * example, a page 3 request that returns an empty list drops the counter to 2, so the next
     * load-more asks for 3 again. Init and refresh reset to 1 on either outcome.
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

    public void setPullableViewEnable(RequestStatus status, List<?> list) {
        setPullable(canPullable(status, list));
    }

    /**
     * Pull stays enabled during load-more whatever the list holds; otherwise it is enabled only
     * for a list that ArrayUtil does not consider empty.
     */
    public boolean canPullable(RequestStatus status, List<?> list) {
        return status == RequestStatus.LOADING || !ArrayUtil.isEmpty(list);
    }

    public void notifyAdapterChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetInvalidated() {
        if (mAdapter != null)
            mAdapter.notifyDataSetInvalidated();
    }

    public void update(T target) {
        if (mAdapter != null)
            mAdapter.update(target);
    }

    /**
     * The counter changes as it is read, so call this once per request. INIT or REFRESH yields 1,
     * and each LOADING yields the next page: after pages 1 and 2, LOADING returns 3.
     */
    protected int getPageNumber(RequestStatus status) {
        if (status == RequestStatus.INIT || status == RequestStatus.REFRESH) {
            mPageNumber = 1;
        } else if (status == RequestStatus.LOADING) {
            mPageNumber++;
        }
        return mPageNumber;
    }

    private void setPullable(boolean enable) {
        mPullView.setPullable(enable);
    }

    public void onSimpleResponse(RequestStatus refreshPosition, List<?> list) {
        try {
            if (hasBeenDestroyed()) return;
            boolean hasData = (list != null && list.size() != 0);
            modifyPageNumber(RequestResult.SUCCEED, refreshPosition, hasData);
            // The view is told about success before the adapter changes; for INIT with no rows it
            // is told again with NO_DATA.
            refreshViewOnRequestEnd(RequestResult.SUCCEED, refreshPosition, hasData);
            if (refreshPosition == RequestStatus.INIT) {
                mAdapter.notifyDataSet(list);
                mAdapter.notifyDataSetInvalidated();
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
        // Reached after success and after the catch branch, but not after either destroyed-check
        // return, which leaves the flag set.
        setIsRequesting(false);
    }

    public void onSimpleResponseError(RequestStatus status) {
        if (hasBeenDestroyed()) return;
        modifyPageNumber(RequestResult.FAILED, status, true);
        refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
        setIsRequesting(false);
    }
}
