/*
 * Pages through account detail records from "/getVirtualDetail" into a list, with pull-to-refresh
 * and load-more. The fragment argument "index" picks the filter: 0 sends no recordType, and any
 * other value, including -1 when the argument is missing, is sent as recordType.
 * setRequestToServer adjusts mPageNumber and dataList by request kind before asking for a page of
 * 20. Its callbacks append records, switch the no-data layout and call modifyPageNumber to step
 * the page back when a load-more fails or comes back empty. onRefresh and onLoadMore set the
 * isRequesting flag and return early while it is set; the callbacks clear it.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.TransactionDetailModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailFragment extends BaseFragment implements
        PullToRefreshLayout.OnRefreshListener, LoadMoreHandler, AdapterView.OnItemClickListener {

    /**
     * Used both for logging and as the request-queue tag for every page request.
     */
    private static final String TAG = "MyCollectFragment";

    private TransactionDetailAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mNoDataFoundLayout;

    /**
     * 1-based page number sent with the next request; it is bumped before a load-more and rolled
     * back by modifyPageNumber.
     */
    private int mPageNumber = 1;

    private MyProjectApi mApi;
    /**
     * The adapter holds this same instance, so clears and appends here show up after
     * notifyDataSetChanged.
     */
    private List<TransactionDetailModel.JsonData> dataList = new ArrayList<>();
    private int index = 1;


    public static TransactionDetailFragment newInstance() {
        return new TransactionDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = MyProjectApi.getInstance(getContext());
        // Falls back to -1 when no index argument was given.
        index = getArguments().getInt("index", -1);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_detail_fragment, container, false);
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull);
        mNoDataFoundLayout = (LinearLayout) view.findViewById(R.id.noDataFound);
        refreshLayout.setOnRefreshListener(this);

        mListView = (ListView) view.findViewById(R.id.list);
        // Passes the shared dataList by reference rather than a copy of the rows.
        mAdapter = new TransactionDetailAdapter(getContext(), index, dataList);
        LoadMoreListViewContainer loadMoreContainer = (LoadMoreListViewContainer) view.findViewById
                (R.id.load);

        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Tapping the network image starts a fresh initial load.
        view.findViewById(R.id.network_ImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInit();
            }
        });
        return view;
    }

    private void setRequestToServer(final RequestStatus mStatus) {
        startAppLoadingAnim();

        // 判断加载类型
        if (mStatus == RequestStatus.INIT) {
            // INIT and REFRESH both restart at page 1 and drop the loaded rows. Only REFRESH
            // notifies the adapter at once; after an INIT the view catches up when the response
            // arrives.
            mPageNumber = 1;
            if (dataList != null) {
                dataList.clear();
            }
        } else if (mStatus == RequestStatus.REFRESH) {
            mPageNumber = 1;
            if (dataList != null) {
                dataList.clear();
                mAdapter.notifyDataSetChanged();
            }
        } else if (mStatus == RequestStatus.LOADING) {
            // A load-more asks for the next page, for example page 2 after the first.
            mPageNumber++;
        }
        String[] param;
        String[] value;

        // Index 0 omits recordType and every other index sends it. Page size is fixed at 20, and
        // biNumber is always 1.
        if (index == 0) {
            param = new String[]{"memberID", "biNumber", "rows", "page"};
            value = new String[]{getUserId(), 1 + "", 20 + "", mPageNumber + ""};
        } else {
            param = new String[]{"memberID", "biNumber", "recordType", "rows",
                    "page"};
            value = new String[]{getUserId(), 1 + "", index + "", 20 + "", mPageNumber + ""};
        }
        MyProjectApi.PostEntity entity = mApi.getPostEntity("/getVirtualDetail", param, value, true);
        Request<TransactionDetailModel> request = new GsonRequest<>(entity, TransactionDetailModel
                .class,
                new Response.Listener<TransactionDetailModel>() {
                    @Override
                    public void onResponse(TransactionDetailModel mTransactionDetailModel) {
                        stopAppLoadingAnim();
                        try {
                            // Only status 1 is treated as data. Other statuses are handled as a
                            // failed request.
                            if (mTransactionDetailModel.getStatus() == 1) {
                                List<TransactionDetailModel.JsonData> data = mTransactionDetailModel.getDataBody().getJsonData();
                                // A non-empty page is appended to the shared list and the list
                                // view is shown.
                                if (data != null && data.size() > 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    mNoDataFoundLayout.setVisibility(View.GONE);
                                    dataList.addAll(data);
                                    mAdapter.notifyDataSetChanged();
                                }

                                boolean hasMore;
                                // An empty page means there is no more data. The no-data layout
                                // appears only when nothing at all has been loaded, and any
                                // non-empty page counts as having more, even one shorter than 20.
                                if (data == null || data.size() == 0) {
                                    hasMore = false;
                                    if (dataList == null || dataList.size() == 0) {
                                        mListView.setVisibility(View.GONE);
                                        mNoDataFoundLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    hasMore = true;
                                }

                                modifyPageNumber(RequestResult.SUCCEED, mStatus, hasMore);
                                refreshViewOnRequestEnd(RequestResult.SUCCEED, mStatus, hasMore);
                            } else {
                                modifyPageNumber(RequestResult.FAILED, mStatus, true);
                                refreshViewOnRequestEnd(RequestResult.FAILED, mStatus, true);
                            }
                        } catch (Exception e) {
                            stopAppLoadingAnim();
                            if (hasBeenDestroyed()) {
                                return;
                            }

                            e.printStackTrace();

                            modifyPageNumber(RequestResult.FAILED, mStatus, true);
                            refreshViewOnRequestEnd(RequestResult.FAILED, mStatus, true);
                        }
                        // Clears the busy flag so another refresh or load-more can start.
                        setIsRequesting(false);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                stopAppLoadingAnim();

                if (hasBeenDestroyed()) {
                    return;
                }

                modifyPageNumber(RequestResult.FAILED, mStatus, true);
                refreshViewOnRequestEnd(RequestResult.FAILED, mStatus, true);
                setIsRequesting(false);
            }
        });

        mApi.addToRequestQueue(request, TAG);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startInit() {
        super.startInit();

        // Puts the view into its end-of-request state for an initial load before the request goes
        // out.
        refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);

        // Unlike refresh and load-more, this path does not set the busy flag.
        setRequestToServer(RequestStatus.INIT);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Ignored while a request is in flight, so the page number is not bumped twice.
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);

        setRequestToServer(RequestStatus.LOADING);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);

        setRequestToServer(RequestStatus.REFRESH);
    }

    /**
     * Corrects mPageNumber once a request ends. INIT and REFRESH always return to 1. For LOADING,
     * a success with more data keeps the page, while an empty success or a failure steps back one
     * page, never going below 1. For example, page 3 bumped to 4 with an empty reply goes back to
     * 3, so the next load-more asks for 4 again.
     */
    public synchronized void modifyPageNumber(RequestResult mResult, RequestStatus type, boolean
            hasMoreItem) {
        if (mResult == RequestResult.SUCCEED) {
            if (type == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (type == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (type == RequestStatus.LOADING) {
                if (hasMoreItem) {
                } else {
                    if (mPageNumber < 2) {
                    } else {
                        mPageNumber--;
                    }
                }
            }
        } else if (mResult == RequestResult.FAILED) {
            if (type == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (type == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (type == RequestStatus.LOADING) {
                if (mPageNumber < 2) {
                } else {
                    mPageNumber--;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
