/*
 * Shows one paged news list whose category comes from a long stored in the fragment arguments, and
 * fetches pages of 20 items through Volley with a Gson-parsed response. The first load,
 * pull-to-refresh and load-more all go through getDataSet. getDataSet moves the page counter
 * before sending. The StrategyResponse or StrategyError made for that request then calls
 * modifyPageNumber to keep or roll back the counter, and it updates the views. The isRequesting
 * flag is set by refresh and load-more and cleared by the listeners, so user gestures that overlap
 * a running request are dropped. Tapping a row marks it read, records its id in preferences and
 * opens its detail screen.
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
import com.evnovik.bestwealth.model.InfoListModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;

import java.util.List;

public class StrategyFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler, AdapterView.OnItemClickListener {
    public static final String TAG = LogUtils.makeLogTag(StrategyFragment.class);
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";

    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Default category only; parseArgument overwrites it from the arguments before every request
     * and every item click.
     */
    public long mType = 0x16;

    private MyProjectApi mApi;
    private StrategyAdapter mAdapter;
    private ListView mListView;
    private PullToRefreshLayout mPullView;
    private LoadMoreListViewContainer mLoadView;

    /**
     * 1-based number of the last page requested. getDataSet advances it before sending, and
     * modifyPageNumber may roll it back once the reply settles.
     */
    private int mPageNumber = 1;

    /**
     * The category goes into the arguments rather than a field so it survives the system
     * recreating the fragment.
     */
    public static StrategyFragment newInstance(long mType) {
        StrategyFragment fragment = new StrategyFragment();

        Bundle args = new Bundle();
        args.putLong(EXTRA_TYPE, mType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * getArguments() is filled only through newInstance, so a fragment built any other way has no
     * category to read here.
     */
    private void parseArgument() {
        Bundle args = getArguments();
        mType = args.getLong(EXTRA_TYPE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = MyProjectApi.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.strategy_fragment, container, false);

        mPullView = (PullToRefreshLayout) view.findViewById(R.id.pull);
        mPullView.setOnRefreshListener(this);

        mListView = (ListView) view.findViewById(R.id.list);

        mLoadView = (LoadMoreListViewContainer) view.findViewById(R.id.load);
        mLoadView.useDefaultFooter();
        // Scrolling to the footer calls onLoadMore, which is the only way pages after the first
        // are requested.
        mLoadView.setLoadMoreHandler(this);

        mAdapter = new StrategyAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the views exist; onNetworkClick reuses startInit to
        // retry.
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

    /**
     * Example: with pages 1 and 2 shown, a LOADING call sets mPageNumber to 3 and asks for page 3,
     * while INIT or REFRESH asks for page 1 again.
     */
    public void getDataSet(RequestStatus status) {
        // modify pageNumber
        if (status == RequestStatus.INIT || status == RequestStatus.REFRESH) {
            mPageNumber = 1;
        } else if (status == RequestStatus.LOADING) {
            mPageNumber++;
        }

        // create response and error listener
        StrategyResponse response = new StrategyResponse(status);
        // Each request gets its own listener pair bound to its status, so a late reply is handled
        // in the mode it was sent in, not in whatever mode is current.
        StrategyError error = new StrategyError(status);

        // parse argument
        parseArgument();

        // create json request
        MyProjectApi.GetEntity getEntity = mApi.getStrategyList(mPageNumber, 20, mType);
        // getStrategyList is given the page, a fixed size of 20 and the category, and the request
        // is queued under a tag shared by all of this fragment's list requests.
        GsonRequest<InfoListModel.InfoList> request = new GsonRequest<>(Request.Method.GET,
                getEntity.getUrl(), InfoListModel.InfoList.class, response, error);

        // add request to queue with tag
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    /**
     * Handles one parsed page for the status its request was sent with.
     */
    public class StrategyResponse implements Response.Listener<InfoListModel.InfoList> {

        private RequestStatus status;

        public StrategyResponse(RequestStatus status) {
            this.status = status;
        }

        @Override
        public void onResponse(InfoListModel.InfoList response) {
            List<InfoListModel> list;

            try {
                list = response.getDataBody().getJsonData();
                // A missing or empty list counts as nothing arrived, which makes a load-more roll
                // the page counter back.
                boolean isArrived = !((list == null) || (list.size() == 0));
                // modify pageNumber
                modifyPageNumber(RequestResult.SUCCEED, status, isArrived);
                // refresh view
                refreshViewOnRequestEnd(RequestResult.SUCCEED, status, isArrived);
                // notify adapter's data
                if (status == RequestStatus.INIT) {
                    // INIT and REFRESH replace the whole list with page 1; LOADING appends the new
                    // page below the rows already shown.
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
                // Reached if the response or its body is null, which throws a NullPointerException
                // on the chained getters, or if a later step throws. Both cases are handled like a
                // network failure.
                e.printStackTrace();
                // After destruction, the counter, the views and the flag are left alone.
                if (hasBeenDestroyed()) {
                    return;
                }
                // modify pageNumber
                modifyPageNumber(RequestResult.FAILED, status, true);
                // refresh view
                refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
            }
            // reset state
            setIsRequesting(false);
        }

    }

    public class StrategyError implements Response.ErrorListener {

        private RequestStatus status;

        public StrategyError(RequestStatus status) {
            this.status = status;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Same bail-out as the parse-failure path in StrategyResponse.
            if (hasBeenDestroyed()) {
                return;
            }
            // modify pageNumber
            modifyPageNumber(RequestResult.FAILED, status, true);
            // refresh view
            refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
            // reset state
            setIsRequesting(false);
        }

    }

    /**
     * Reconciles the counter that getDataSet already moved. INIT and REFRESH pin it at 1 whether
     * they succeed or fail. A LOADING request that fails, or succeeds with no items, steps back
     * one page so the next scroll asks for the same page again. For example, if page 3 comes back
     * empty the counter drops to 2, and the next load requests 3 again. The >= 2 check keeps the
     * counter from going below 1.
     */
    public void modifyPageNumber(RequestResult result, RequestStatus status, boolean isArrived) {
        if (result == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (!isArrived) {
                    if (mPageNumber >= 2) {
                        mPageNumber--;
                    }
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
    public void onRefresh(PullToRefreshLayout frame) {
        // A pull that arrives while a request is in flight is dropped; StrategyResponse or
        // StrategyError clears the flag.
        if (isRequesting()) {
            return;
        }

        // set state
        setIsRequesting(true);
        getDataSet(RequestStatus.REFRESH);
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // Same guard as onRefresh, so scrolling during a refresh cannot advance the page counter.
        if (isRequesting()) {
            return;
        }

        // set state
        setIsRequesting(true);
        getDataSet(RequestStatus.LOADING);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parseArgument();
        int headerCount = mListView.getHeaderViewsCount();
        int allCount = mAdapter.getCount();
        String readIds = PreferencesUtils.getIds(getActivity());
        // List positions count header rows: with one header, position 3 maps to data index 2, and
        // taps on headers are ignored.
        if (position < headerCount) {
            return;
        }
        int dataIndex = position - headerCount;
        // Positions past the adapter's data, such as the load-more footer, are ignored as well.
        if (dataIndex >= allCount) {
            return;
        }
        String itemId = mAdapter.getItem(dataIndex).getId() + "";
        // The item is flagged read in memory and the adapter is told to redraw with the new flag.
        mAdapter.getItem(dataIndex).setIsRead(1);
        mAdapter.notifyDataSetChanged();
        LogUtils.LOGE("bindItemView", "bindItemView id " + itemId);
        // remember read item ids as a comma-separated list
        String updatedReadIds = readIds + itemId + ",";
        // Example: a stored "12," plus item 7 becomes "12,7,".
        PreferencesUtils.putString(getActivity(), "id", updatedReadIds);
        InfoListModel item = mAdapter.getItem(dataIndex);
        // Opens the detail screen using the item's own type and id, not this fragment's category.
        mNavigator.navigateStrategyAndViewpoint(getActivity(), item.getType(), item.getId());//跳转
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
