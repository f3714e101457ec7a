/*
 * Loads the member's successfully ordered products from "/order/mySuccProduct" in pages of 20 rows
 * and shows them through MyHoldProductAdapter. Every load passes through setRequestToServer with
 * INIT, REFRESH or LOADING. That method moves mPageNumber before sending, and the response
 * handlers call modifyPageNumber to undo the move after a failure or an empty load-more page, then
 * replace or append the adapter data. Pull-to-refresh and load-more each return early while
 * isRequesting is true and set it before sending, and both response paths clear it unless the
 * fragment has been destroyed. Adapter callbacks open the report screen, a no-report dialog or the
 * net-value history screen.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.OnDialogClickListener;
import com.evnovik.bestwealth.ui.SimpleConfirmDialogFragment;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.List;

public class MyHoldProductFragment extends BaseFragment
        implements PullToRefreshLayout.OnRefreshListener,
        LoadMoreHandler, MyHoldProductAdapter.OnClickProductReportListener, AdapterView.OnItemClickListener,
        MyHoldProductAdapter.OnClickHistoryNetValueListener, OnDialogClickListener {

    /**
     * Serves as the argument key, the request-queue tag and the prefix of the dialog tag.
     */
    public static final String TAG = LogUtils.makeLogTag(MyHoldProductFragment.class);

    public static final String TAG_SHOW_DIALOG_NO_REPORT = TAG + "$no_report";

    private MyHoldProductAdapter mAdapter;

    /**
     * The page is 1-based. It is bumped before a LOADING request and reset to 1 for INIT and
     * REFRESH.
     */
    private int mPageNumber = 1;
    private ListView mListView;

    /**
     * This is an optional filter, and the request leaves out the productClassIfyID parameter when
     * it is empty.
     */
    private String productClassIfyID;

    public static MyHoldProductFragment newInstance(String productClassIfyID) {
        MyHoldProductFragment fragment = new MyHoldProductFragment();
        Bundle args = new Bundle();
        args.putString(TAG, productClassIfyID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires arguments, as set by newInstance; if they are missing, getArguments returns
        // null and this line throws.
        productClassIfyID = args.getString(TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_hold_product_fragment, container, false);
        PullToRefreshLayout pullableLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull);
        pullableLayout.setOnRefreshListener(this);
        mListView = (ListView) rootView.findViewById(R.id.owner_list);
        LoadMoreListViewContainer loadContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load);
        loadContainer.setLoadMoreHandler(this);
        mListView.setOnItemClickListener(this);
        // The fragment itself is passed as both the report listener and the history listener.
        mAdapter = new MyHoldProductAdapter(this);
        mAdapter.setOnClickHistoryNetValueListener(this);
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load only after the views and the adapter exist, because the response
        // handler writes to mAdapter.
        startInit();
    }

    @Override
    public void onNetworkClick() {
        // Re-runs the first load from page 1.
        startInit();
    }

    /**
     * Worked example: after page 3, a LOADING call sets the page to 4 and sends it. If page 4
     * comes back empty or the request fails, modifyPageNumber returns the page to 3, so the next
     * load-more asks for page 4 again.
     */
    private void setRequestToServer(final RequestStatus status) {
        if (status == RequestStatus.INIT) {
            mPageNumber = 1;
        } else if (status == RequestStatus.REFRESH) {
            mPageNumber = 1;
        } else if (status == RequestStatus.LOADING) {
            mPageNumber++;
        }

        MyProjectApi.PostEntity ent;
        if (StringUtil.isEmpty(productClassIfyID)) {
            ent = mApi.getPostEntity("/order/mySuccProduct",
                    new String[]{"memberID", "page", "rows"}, new String[]{getUserId(), mPageNumber + "", "20"}, true);
        } else {
            ent = mApi.getPostEntity("/order/mySuccProduct",
                    new String[]{"memberID", "productClassIfyID", "page", "rows"}, new String[]{getUserId(), productClassIfyID, mPageNumber + "", "20"}, true);
        }
        GsonRequest<ProductListModel.DataBody> dataBodyGsonRequest = new GsonRequest<>(
                ent, ProductListModel.DataBody.class, new Response.Listener<ProductListModel.DataBody>() {
            @Override
            public void onResponse(ProductListModel.DataBody dataBody) {
                try {
                    // Stops before touching views or state once the fragment has been destroyed,
                    // and in that case isRequesting is left as it was.
                    if (hasBeenDestroyed()) return;
                    List<ProductListModel> list = dataBody.getJsonData();
                    boolean has = !(list == null || list.size() == 0);
                    modifyPageNumber(RequestResult.SUCCEED, status, has);
                    refreshViewOnRequestEnd(RequestResult.SUCCEED, status, has);
                    // An empty first page is reported as SUCCEED and then again as NO_DATA, so the
                    // empty state shows after the success handling.
                    if (status == RequestStatus.INIT) {
                        mAdapter.notifyDataSet(list);
                        mAdapter.notifyDataSetInvalidated();
                        if (!has) {
                            refreshViewOnRequestEnd(RequestResult.NO_DATA, status, false);
                        }
                    } else if (status == RequestStatus.REFRESH) {
                        mAdapter.notifyDataSet(list);
                        mAdapter.notifyDataSetInvalidated();
                    } else if (status == RequestStatus.LOADING) {
                        // Appends the page to the adapter; a null page is ignored by addDataSet.
                        mAdapter.addDataSet(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (hasBeenDestroyed()) return;
                    modifyPageNumber(RequestResult.FAILED, status, true);
                    refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
                }
                setIsRequesting(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the loading animation before the destroyed check, so it runs even after
                // the fragment is gone.
                stopAppLoadingAnim();
                if (hasBeenDestroyed()) return;
                modifyPageNumber(RequestResult.FAILED, status, true);
                refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
                setIsRequesting(false);
            }
        });
        mApi.addToRequestQueue(dataBodyGsonRequest, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startInit() {
        super.startInit();
        setRequestToServer(RequestStatus.INIT);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (isRequesting()) return;
        setIsRequesting(true);
        setRequestToServer(RequestStatus.LOADING);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (isRequesting()) return;
        setIsRequesting(true);
        setRequestToServer(RequestStatus.REFRESH);
    }

    /**
     * After a success, INIT and REFRESH pin the page to 1, and LOADING steps back one page only
     * when the page came back empty. After a failure, INIT and REFRESH pin the page to 1 and
     * LOADING always steps back. In both cases the page never goes below 1, for example 2 becomes
     * 1 but 1 stays 1.
     */
    public synchronized void modifyPageNumber(RequestResult succeed, RequestStatus status, boolean isDataValid) {
        if (succeed == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (!isDataValid && mPageNumber >= 2) {
                    mPageNumber--;
                }
            }
        } else if (succeed == RequestResult.FAILED) {
            if (status == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (status == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (status == RequestStatus.LOADING) {
                if (mPageNumber >= 2) mPageNumber--;
            }
        }
    }

    @Override
    public void moreProductReport(ProductListModel model) {
        // Passes the product's hold report list to ShowReportActivity under the "data" key.
        Navigator.GotoActivity(getActivity(), new String[]{"data"},
                new Object[]{model.getHoldReportList()}, ShowReportActivity.class);
    }

    @Override
    public void noProductReport() {
        // The message is padded with spaces on both sides and offers only an OK button.
        showSimpleConfirmDialog(SimpleConfirmDialogFragment.STYLE_CONFIRM, TAG_SHOW_DIALOG_NO_REPORT, "          "
                + getString(R.string.no_report) + "          ", null, null, getString(R.string.ok), null);
    }

    /**
     * Both dialog buttons only dismiss the dialog.
     */
    @Override
    public void doLeftViewClick(String dialogTag, String leftText) {
        dismissSimpleConfirmDialog(dialogTag);
    }

    @Override
    public void doRightViewClick(String dialogTag, String rightText) {
        dismissSimpleConfirmDialog(dialogTag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows, so they are shifted by the header count, and
        // taps outside the data range are ignored. For example, with one header, position 3 maps
        // to item 2.
        int h = mListView.getHeaderViewsCount();
        int count = mAdapter.getCount();
        if (position < h || position - h >= count) {
            return;
        }
        ProductListModel model = mAdapter.getItem(position - h);
        mNavigator.navigateProductDetail(getActivity(), 0L, model.getId(), model.getProviderID());
    }

    @Override
    public void historyNetValue(ProductListModel model) {
        // Opens UbAndFaqActivity in its NET_VALUE_HISTORY mode, using the model's net value URL.
        Navigator.GotoActivity(getActivity(),
                new String[]{"which", "url"},
                new Object[]{UbAndFaqActivity.NET_VALUE_HISTORY, model.getNetValueUrl()},
                UbAndFaqActivity.class);
    }
}
