/*
 * Shows one tab of the user's orders, chosen by the status passed to newInstance (1 sent, 2
 * succeeded, 3 failed), as a paged ListView with pull-to-refresh and load-more. getDataSet sets
 * the page number for the request kind and queues a Volley GsonRequest for 20 rows.
 * OrderListResponse or OrderListError then runs modifyPageNumber to roll back a failed or empty
 * load-more page, updates the view state, feeds the adapter and clears the requesting flag. The
 * host activity must implement Callbacks, which receives the three tab counts after each list
 * response and a notice after a successful cancel. Order events from EventBus reload the list at
 * once, or on the next onResume while the fragment is paused.
 */
package com.evnovik.bestwealth.order;

import android.content.Context;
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
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.EventBudCallback;
import com.evnovik.bestwealth.model.OrderListModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import de.greenrobot.event.EventBus;

/**
 * 我的预约Fragment
 */
public class MyOrderFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler,
        AdapterView.OnItemClickListener, SimpleDialogFragment.OnDialogClickListener {

    public static final String TAG = LogUtils.makeLogTag(MyOrderFragment.class);
    /**
     * Volley queue tags: the first is used by every list request, the second by cancel requests.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";
    /**
     * The dialog tag routes the confirm button in doPositiveClick to postCancelOrder; the loading
     * tag pairs showLoading with dismissLoading for the cancel dialog.
     */
    public static final String TAG_SHOW_DIALOG_CANCEL_ORDER = TAG + "$cancel$1";
    public static final String TAG_SHOW_LOADING_CANCEL_ORDER = TAG + "$cancel$2";
    public static final String EXTRA_ORDER_STATUS = "extra_order_status";
    public static final int STATUS_ORDER_SEND = 1;
    public static final int STATUS_ORDER_SUCCEED = 2;
    public static final int STATUS_ORDER_FAILED = 3;

    /**
     * Set when an order event arrives while paused; onResume clears it and reloads.
     */
    protected boolean needToRefresh;

    private ListView mListView;
    private MyOrderAdapter mAdapter;
    private PullToRefreshLayout mPullView;
    private LoadMoreListViewContainer mLoadView;

    /**
     * 1,寄出 2.成功 3.失败
     */
    public int mOrderStatus;

    /**
     * One-based page index. It is advanced before a load-more request and reverted by
     * modifyPageNumber when that request fails or returns no rows.
     */
    private int mPageNumber = 1;

    private MyProjectApi mApi;

    /**
     * Set in onPause after super and cleared in onResume before super; hasBeenPaused reads it to
     * decide whether an event reloads now or later.
     */
    private boolean mPaused = false;

    /**
     * 回调
     * 用来和Activity通信
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * 定义接口给父Activity去实现
     */
    public interface Callbacks {

        /**
         * Called with null by CancelOrderResponse when the server flag is 1.
         */
        void onCancelOrder(String orderID);

        /**
         * Receives the continuing, success and fail counts from each list response, in that order.
         */
        void onRefreshNavView(int count1, int count2, int count3);
    }

    /**
     * 空回调
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {

        @Override
        public void onCancelOrder(String orderID) {

        }

        @Override
        public void onRefreshNavView(int count1, int count2, int count3) {

        }
    };

    /**
     * The status goes into the arguments Bundle so it survives fragment recreation; parseArgument
     * reads it back.
     */
    public static MyOrderFragment newInstance(int status) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ORDER_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    private void parseArgument() {
        // Assumes arguments are present, which holds for fragments built through newInstance.
        mOrderStatus = getArguments().getInt(EXTRA_ORDER_STATUS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while the view is
        // gone or the fragment is paused; onEventMainThread handles the paused case.
        EventBus.getDefault().register(this);

        mApi = MyProjectApi.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_order_fragment, container, false);

        mPullView = (PullToRefreshLayout) view.findViewById(R.id.pull);
        mListView = (ListView) view.findViewById(R.id.list);
        mLoadView = (LoadMoreListViewContainer) view.findViewById(R.id.load);

        mAdapter = new MyOrderAdapter(getActivity(), this);

        mPullView.setOnRefreshListener(this);
        mLoadView.setLoadMoreHandler(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        return view;
    }

    /**
     * Fragment所遵循的Activity需要实现的接口,必须实现
     *
     * @param activity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // 当父Activity未实现Callbacks接口时,提出错误
        if (!(activity instanceof Callbacks)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }

        // Replaces the no-op callbacks, which otherwise absorb calls made before attachment.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only once the adapter exists, since the response handlers write
        // into mAdapter.
        startInit();
    }

    @Override
    public void onResume() {
        mPaused = false;
        super.onResume();

        // A deferred reload shows a loading dialog and passes pauseRefresh true, so the response
        // handlers dismiss it.
        if (needToRefresh) {
            needToRefresh = false;
            showLoading(TAG, R.string.loading);
            getDataSet(RequestStatus.INIT, true);
        }
    }

    @Override
    public void onNetworkClick() {
        startInit();
    }

    @Override
    public void startInit() {
        super.startInit();
        // The initial load uses pauseRefresh false, so no loading dialog is shown or dismissed.
        getDataSet(RequestStatus.INIT, false);
    }

    public int getOrderStatus() {
        return mOrderStatus;
    }

    /**
     * INIT and REFRESH reset the page to 1; LOADING advances it first, so with page 3 showing,
     * load-more requests page 4. The status is re-read from the arguments before each request.
     */
    public void getDataSet(RequestStatus status, boolean pauseRefresh) {
        if (status == RequestStatus.INIT || status == RequestStatus.REFRESH) {
            mPageNumber = 1;
        } else if (status == RequestStatus.LOADING) {
            mPageNumber += 1;
        }

        parseArgument();

        OrderListResponse response = new OrderListResponse(status, pauseRefresh);
        OrderListError errorListener = new OrderListError(status, pauseRefresh);

        // Page size is fixed at 20 rows.
        MyProjectApi.GetEntity getEntity = mApi.getOrderList(getUserId(),
                String.valueOf(mOrderStatus), mPageNumber, 20);
        GsonRequest<OrderListModel.Result> request = new GsonRequest<>(Request.Method.GET, getEntity.getUrl(),
                OrderListModel.Result.class, response, errorListener);

        // Every list request shares TAG_REQUEST_CANCEL_1.
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    /**
     * @param result       请求的结果
     * @param status       请求的状态
     * @param hasData      服务器是否返回了数据
     */
    public void modifyPageNumber(RequestResult result, RequestStatus status, boolean hasData) {
        // Example: on page 2, load-more asks for page 3; if it fails, or succeeds with no rows,
        // the page drops back to 2, so the next load-more asks for 3 again. The page never goes
        // below 1, and INIT and REFRESH always end at 1.
        if (result == RequestResult.FAILED) {
            if (status == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (mPageNumber >= 2) {
                    mPageNumber -= 1;
                }
            }
        } else if (result == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (!hasData) {
                    if (mPageNumber >= 2) {
                        mPageNumber -= 1;
                    }
                }
            }
        }
    }

    /**********************下拉刷新,上拉加载Begin********************************/

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The requesting flag keeps refresh and load-more from overlapping; the response and error
        // listeners clear it. Requests started by startInit, onResume or an event do not set it.
        if (isRequesting()) return;
        setIsRequesting(true);

        getDataSet(RequestStatus.REFRESH, false);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (isRequesting()) return;
        setIsRequesting(true);

        getDataSet(RequestStatus.LOADING, false);
    }

    public class OrderListResponse implements Response.Listener<OrderListModel.Result> {

        private RequestStatus status;
        private boolean pauseRefresh;

        public OrderListResponse(RequestStatus status, boolean pauseRefresh) {
            this.status = status;
            this.pauseRefresh = pauseRefresh;
        }

        @Override
        public void onResponse(OrderListModel.Result response) {
            // The dialog is dismissed before the destroyed check, because only pauseRefresh
            // requests showed one.
            if (pauseRefresh) {
                dismissLoading(TAG);
            }

            if (hasBeenDestroyed()) // 若页面已经销毁了,退出
            {
                return;
            }

            try {
                boolean hasData = false;

                // hasData is false for a null or empty row list; a null body throws and goes to
                // the catch block.
                if (response.getDataBody().getJsonData() == null || response.getDataBody().getJsonData().size() == 0) {
                    hasData = false;
                } else {
                    hasData = true;
                }

                // Tab counts reach the host before the adapter is updated.
                mCallbacks.onRefreshNavView(response.getDataBody().getContinueCount(),
                        response.getDataBody().getSuccessCount(), response.getDataBody().getFailCount());

                // INIT with no rows reports NO_DATA and leaves the adapter's list as it was, while
                // REFRESH replaces the list even when the response holds no rows.
                if (status == RequestStatus.INIT) {
                    if (hasData) {
                        modifyPageNumber(RequestResult.SUCCEED, status, hasData);
                        // 通知刷新页面(a reload too: a tab that showed no data shows its rows again)
                        refreshViewOnRequestEnd(RequestResult.SUCCEED, status, hasData);

                        mAdapter.notifyDataSet(response.getDataBody().getJsonData());
                        // A replaced list is followed by notifyDataSetInvalidated; appended pages
                        // below use notifyDataSetChanged.
                        mAdapter.notifyDataSetInvalidated();
                    } else {
                        refreshViewOnRequestEnd(RequestResult.NO_DATA, status, false);
                    }
                } else if (status == RequestStatus.REFRESH) {
                    modifyPageNumber(RequestResult.SUCCEED, status, hasData);
                    refreshViewOnRequestEnd(RequestResult.SUCCEED, status, hasData);

                    mAdapter.notifyDataSet(response.getDataBody().getJsonData());
                    mAdapter.notifyDataSetInvalidated();
                } else if (status == RequestStatus.LOADING) {
                    modifyPageNumber(RequestResult.SUCCEED, status, hasData);
                    refreshViewOnRequestEnd(RequestResult.SUCCEED, status, hasData);

                    mAdapter.addDataSet(response.getDataBody().getJsonData());
                    mAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Any parsing or binding exception counts as a failure with hasData true, so a
                // load-more page rolls back.
                modifyPageNumber(RequestResult.FAILED, status, true);

                // 通知刷新页面
                refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
            }

            // Reached on every path except the early return for a destroyed fragment.
            setIsRequesting(false);// 结束请求过程
        }
    }

    public class OrderListError implements Response.ErrorListener {

        private RequestStatus status;
        private boolean pauseRefresh;

        public OrderListError(RequestStatus status, boolean pauseRefresh) {
            this.status = status;
            this.pauseRefresh = pauseRefresh;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (pauseRefresh) {
                dismissLoading(TAG);
            }

            if (hasBeenDestroyed()) // 若页面已经销毁了,退出
            {
                return;
            }

            // The page is rolled back on any network error; the view update is skipped only for
            // pauseRefresh requests.
            modifyPageNumber(RequestResult.FAILED, status, true);

            // 当页面需要刷新时,不刷新页面
            if (!pauseRefresh) {
                // 通知刷新页面
                refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
            }

            setIsRequesting(false);// 结束请求过程
        }
    }

    /**********************下拉刷新,上拉加载End********************************/

    /**********************对话框Begin********************************/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
        // Raw positions include header rows: with one header, raw position 3 is adapter item 2.
        // The bounds check ignores taps on headers and footers.
        int headerViewCount = mListView.getHeaderViewsCount();
        int itemCount = mAdapter.getCount();
        if (rawPosition >= headerViewCount && rawPosition - headerViewCount < itemCount) {
            mNavigator.navigateOrderDetailActivity(getActivity(),
                    mAdapter.getItem(rawPosition - headerViewCount).getId(), EventBudCallback.FROM_ORDER_LIST);
        }
    }

    @Override
    public void doPositiveClick(String tag, String orderID) {
        // Only the cancel-order dialog tag is acted on; other dialogs' confirmations do nothing
        // here.
        if (tag.equals(TAG_SHOW_DIALOG_CANCEL_ORDER)) {
            showLoading(TAG_SHOW_LOADING_CANCEL_ORDER, R.string.canceling_order);
            postCancelOrder(orderID);
        }
    }

    @Override
    public void doNegativeClick(String tag, String extra) {

    }

    /**********************对话框End********************************/

    public View.OnClickListener getCancelOrderClick() {
        return cancelOrderClick;
    }

    /**
     * The order id comes from the tag set in the adapter and travels as the dialog's extra back to
     * doPositiveClick.
     */
    public View.OnClickListener cancelOrderClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String orderID = (String) v.getTag();
            showDialog(TAG_SHOW_DIALOG_CANCEL_ORDER, getString(R.string.tip_cancel_order),
                    getString(R.string.ok), getString(R.string.cancel), orderID);
        }
    };

    public void postCancelOrder(String orderID) {
        CancelOrderResponse response = new CancelOrderResponse();
        CancelOrderError errorListener = new CancelOrderError();

        MyProjectApi.GetEntity getEntity = mApi.getCancelOrder(orderID, getUserId());
        GsonRequest<BasicModel.Result> request = new GsonRequest<>(Request.Method.GET, getEntity.getUrl(),
                BasicModel.Result.class, response, errorListener);

        // Cancel requests share TAG_REQUEST_CANCEL_2.
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_2);
    }

    public class CancelOrderResponse implements Response.Listener<BasicModel.Result> {

        @Override
        public void onResponse(BasicModel.Result response) {
            dismissLoading(TAG_SHOW_LOADING_CANCEL_ORDER);

            if (hasBeenDestroyed()) // 若页面已经销毁了,退出
            {
                return;
            }

            try {
                // Only a flag of 1 notifies the host; any other flag, or an exception reading it,
                // leaves the list as it is.
                if (response.getDataBody().getFlag() == 1) {
                    mCallbacks.onCancelOrder(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clears the requesting flag here even though postCancelOrder does not set it.
            setIsRequesting(false);// 结束请求过程
        }
    }

    public class CancelOrderError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoading(TAG_SHOW_LOADING_CANCEL_ORDER);

            if (hasBeenDestroyed()) {
                return;
            }

            setIsRequesting(false);
        }
    }

    public View.OnClickListener getUploadProofClick() {
        return uploadProofClick;
    }

    public View.OnClickListener uploadProofClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OrderListModel model = (OrderListModel) v.getTag();
            // Opens the upload screen in add mode with the model's id, order number and product
            // id, tagged as coming from the order list.
            mNavigator.navigateUploadRemittanceCertificateActivity(getActivity(), UploadRemittanceCertificateActivity.MODE_CERTIFICATE_ADD, model.getId(),
                    model.getOrderNumber(), model.getProductID(), null, EventBudCallback.FROM_ORDER_LIST);
        }
    };

    public View.OnClickListener getContractClick() {
        return contractClick;
    }

    public View.OnClickListener contractClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String orderID = (String) v.getTag();
            // The tag holds the order id set in bindView; the address screen opens in select mode.
            mNavigator.navigateContractAddressActivity(getActivity(), ContractAddressActivity.MODE_SELECT, orderID, EventBudCallback.FROM_ORDER_LIST);
        }
    };

    /**
     * EventBus事件回调,订单相关动作发生时重新加载列表
     *
     * @param event
     */
    public void onEventMainThread(EventBudCallback event) {
        if (event == null) {
            return;
        }

        // Only these four actions reload the list; all other events are ignored.
        if (event.getAction() == EventBudCallback.ACTION_CANCEL_ORDER ||
                event.getAction() == EventBudCallback.ACTION_CONTRACT_ADDRESS ||
                event.getAction() == EventBudCallback.ACTION_EDD_EDIT_CERTIFICATE ||
                event.getAction() == EventBudCallback.ACTION_DELETE_CERTIFICATE) {
            // While paused the reload is deferred to onResume; otherwise it runs now with a
            // loading dialog.
            if (hasBeenPaused()) {
                needToRefresh = true;
            } else {
                needToRefresh = false;
                showLoading(TAG, R.string.loading);
                getDataSet(RequestStatus.INIT, true);
            }
        }
    }

    public boolean hasBeenPaused() {
        return mPaused;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set after super so the flag is true once pausing has finished.
        mPaused = true;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
