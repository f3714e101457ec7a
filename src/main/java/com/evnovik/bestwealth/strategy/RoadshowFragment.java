/*
 * Loads the roadshow list page by page into a RoadshowAdapter: pull-to-refresh reloads page 1 and
 * the load-more container asks for the next page. Every request goes through getDataSet, which
 * sets mPageNumber first and attaches a RoadshowResponse or RoadshowError that carries the request
 * status. Those callbacks correct the page number through modifyPageNumber, update the views and
 * clear the requesting flag. Refresh and load-more do nothing while that flag is set. Issued
 * requests are kept in mRequests and cancelled in onDestroy.
 */
package com.evnovik.bestwealth.strategy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.RoadshowModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;
import java.util.List;

public class RoadshowFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler, AdapterView.OnItemClickListener {

    public static final String TAG = LogUtils.makeLogTag(RoadshowFragment.class);

    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";

    /**
     * One-based number of the page last requested. It moves forward before a load-more request and
     * moves back when that page fails or comes back empty.
     */
    private int mPageNumber = 1;

    private PullToRefreshLayout mPullView;

    private LoadMoreListViewContainer mLoadView;

    private ListView mListView;

    private RoadshowAdapter mAdapter;

    private MyProjectApi mApi;

    /**
     * Holds every request issued, finished or not, until onDestroy cancels them all and clears the
     * list.
     */
    private final List<Request<?>> mRequests = new ArrayList<>();

    public static RoadshowFragment newInstance() {
        return new RoadshowFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API instance must exist before startInit runs from onViewCreated.
        mApi = MyProjectApi.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.strategy_fragment, container, false);

        mPullView = (PullToRefreshLayout) view.findViewById(R.id.pull);
        mPullView.setOnRefreshListener(this);

        mListView = (ListView) view.findViewById(R.id.list);

        mLoadView = (LoadMoreListViewContainer) view.findViewById(R.id.load);
        mLoadView.setLoadMoreHandler(this);

        mAdapter = new RoadshowAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startInit();
    }


    @Override
    public void onNetworkClick() {
        super.onNetworkClick();
        startInit();
    }

    @Override
    public void startInit() {
        super.startInit();
        getDataSet(RequestStatus.INIT);
    }

    /**
     * INIT and REFRESH reset to page 1 and LOADING advances first, so each URL carries the page
     * being asked for. Every request asks for 20 items.
     */
    public void getDataSet(RequestStatus status) {
        if (status == RequestStatus.INIT || status == RequestStatus.REFRESH) {
            mPageNumber = 1;
        } else if (status == RequestStatus.LOADING) {
            mPageNumber++;
        }
        Response.Listener<RoadshowModel.RoadshowList> listener = new RoadshowResponse(status);
        Response.ErrorListener errorListener = new RoadshowError(status);
        MyProjectApi.GetEntity getEntity = mApi.getRoadshowList(mPageNumber,20);
        GsonRequest<RoadshowModel.RoadshowList> request = new GsonRequest<>(Request.Method.GET, getEntity.getUrl(), RoadshowModel.RoadshowList.class, listener, errorListener);
        mRequests.add(request);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    /**
     * 修改保存的页数
     */
    public void modifyPageNumber(RequestResult result, RequestStatus status, boolean hasData) {
        // After a failure, or after a successful load-more that returned nothing, the earlier
        // increment is undone but never below 1. For example, with page 3 shown, load-more asks
        // for page 4; an empty reply sets the number back to 3, so the next attempt asks for page
        // 4 again. INIT and REFRESH always end on page 1.
        if (result == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                 mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (!hasData && mPageNumber >= 2) {
                    mPageNumber--;
                }
            }
        } else if (result == RequestResult.FAILED) {
            if (status == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (mPageNumber >= 2) {
                    mPageNumber--;
                }
            }
        }
    }



    @Override
    public void onRefresh(PullToRefreshLayout view) {
        // A refresh that arrives while a request is in flight is dropped rather than queued. The
        // response or error callback clears the flag.
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        getDataSet(RequestStatus.REFRESH);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        getDataSet(RequestStatus.LOADING);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Sends users who need to log in to the login screen instead of the detail screen.
        if (needToLogin()) {
            mNavigator.navigateLogin(getActivity());
        } else {
            startRoadshowDetailActivity(position);
        }
    }

    public void startRoadshowDetailActivity(int position) {
        // The click position counts list header views, so it is shifted by the header count and
        // ignored when it lands on a header or past the last item. With one header, position 3
        // opens item 2.
        int headerCount = mListView.getHeaderViewsCount();
        int itemCount = mAdapter.getCount();
        int seat = position - headerCount;
        if (position < headerCount || seat >= itemCount) {
        } else {
            RoadshowModel model = mAdapter.getItem(position - headerCount);

            mNavigator.navigateRoadshowDetail(getActivity(), model.getId());
        }
    }

    @Override
    public void onDestroy() {
        for (Request<?> request : mRequests) {
            request.cancel();
        }
        mRequests.clear();
        super.onDestroy();
    }

    public class RoadshowResponse implements Response.Listener<RoadshowModel.RoadshowList> {

        private RequestStatus status;

        public RoadshowResponse(RequestStatus status) {
            this.status = status;
        }

        @Override
        public void onResponse(RoadshowModel.RoadshowList response) {
            try {
                // A null response or data body throws here, and the catch block then handles it as
                // a failed request.
                List<RoadshowModel> list = response.getDataBody().getJsonData();
                boolean hasData = list != null && list.size() != 0;
                modifyPageNumber(RequestResult.SUCCEED, status, hasData);
                refreshViewOnRequestEnd(RequestResult.SUCCEED, status, hasData);

                // INIT and REFRESH replace the adapter's list and invalidate it. LOADING appends
                // to the list and only reports a change, so existing rows stay in place.
                if (status == RequestStatus.INIT) {
                    mAdapter.notifyDataSet(list);
                    mAdapter.notifyDataSetInvalidated();
                } else if (status == RequestStatus.REFRESH) {
                    mAdapter.notifyDataSet(list);
                    mAdapter.notifyDataSetInvalidated();
                } else if (status == RequestStatus.LOADING) {
                    mAdapter.addDataSet(list);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (hasBeenDestroyed()) {
                    return;
                }
                // Any exception while handling the reply is treated as a failure, with hasData
                // passed as true.
                modifyPageNumber(RequestResult.FAILED, status, true);
                refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
            }
            setIsRequesting(false);
        }
    }

    public class RoadshowError implements Response.ErrorListener {

        private RequestStatus status;

        public RoadshowError(RequestStatus status) {
            this.status = status;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Once the fragment is destroyed, the error callback returns without touching views or
            // page state.
            if(hasBeenDestroyed()){
                return;
            }
            modifyPageNumber(RequestResult.FAILED, status, true);
            refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
            setIsRequesting(false);
        }
    }


}
