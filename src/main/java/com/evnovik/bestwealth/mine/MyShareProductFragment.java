/*
 * Lists products for the current user from /my_product_list in pages of 20, with pull-to-refresh,
 * load-more and a per-row delete through /intent/update_status. onCreateView wires the same layout
 * and callbacks as the favorites list and builds the adapter, which then calls startInit.
 * setProductToServer sets mPageNumber from the RequestStatus and, unlike the favorites list,
 * clears mList only when an INIT or REFRESH response arrives, so old rows stay visible while the
 * request is in flight. After each response modifyPageNumber adjusts the page and
 * refreshViewOnRequestEnd updates the widgets, and the isRequesting flag keeps a refresh and a
 * load-more from being started at the same time.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.BaseModel;
import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;
import java.util.List;

public class MyShareProductFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler, FinancilProductAdapter2.OnDeleteAndClickItemListener {

    /**
     * Tag attached to every request this fragment queues.
     */
    private static String TAG = "MyShareProductFragment";

    private FinancilProductAdapter2 adapter;
    private ListView mListView;
    private LinearLayout mNoDataFoundLayout;

    /**
     * Shared with the adapter, so changes to it are followed by notifyDataSetChanged.
     */
    private List<ProductListModel> mList = new ArrayList<ProductListModel>();
    /**
     * Page last requested; raised before a load-more and lowered by modifyPageNumber if that page
     * fails or comes back empty.
     */
    private int mPageNumber = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.my_collect_fragment, container, false);

        mNoDataFoundLayout = (LinearLayout) viewRoot.findViewById(R.id.noDataFound);

        PullToRefreshLayout ptrl = (PullToRefreshLayout) viewRoot.findViewById(R.id.pull);
        // Pull-down gestures call back into onRefresh.
        ptrl.setOnRefreshListener(this);
        mListView = (ListView) viewRoot.findViewById(R.id.list);
        // 下拉加载设置
        LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) viewRoot.findViewById(R.id.load);
        loadMoreListViewContainer.useDefaultFooter();
        // Reaching the bottom of the list calls back into onLoadMore.
        loadMoreListViewContainer.setLoadMoreHandler(this);
        // 无网络重新加载
        viewRoot.findViewById(R.id.network_ImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry image reloads from page 1.
                startInit();
            }
        });
        setDataAdapter();

        return viewRoot;
    }

    /**
     * 设置数据源
     */
    private void setDataAdapter() {

        adapter = new FinancilProductAdapter2(getActivity(),mList);
        // Item clicks and delete clicks call back into OnClickItem and OnDeleteItem.
        adapter.setClickAndDeleteItemListener(this);
        mListView.setAdapter(adapter);

        // Runs after setAdapter, because the first response writes into mList and notifies
        // adapter.
        startInit();
    }

    /**
     * 设置正在请求的ＵＲＬ
     */
    private void setProductToServer(final RequestStatus requestStatus) {
        startAppLoadingAnim();
        // 设置加载页码
        if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
            // The list is not cleared here; the response listener clears it when the new page
            // arrives.
            mPageNumber = 1;
        } else if (requestStatus == RequestStatus.LOADING) {
            // Raised before sending, so page 2 becomes 3, and modifyPageNumber brings it back to 2
            // if page 3 fails or is empty.
            mPageNumber++;
        }
        String[] keys = {"memberID", "page", "rows", "type"};
        // Keys and values pair by index: user id, page number as text, a page size of 20 and the
        // fixed type value.
        String[] values = {getUserId(), mPageNumber + "", "20", "3"};
        MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/my_product_list", keys, values, true);

        // 开始请求数据
        GsonRequest<ProductListModel.DataBody> request = new GsonRequest<ProductListModel.DataBody>(postEntity, ProductListModel.DataBody.class, new Response.Listener<ProductListModel.DataBody>() {
            @Override
            public void onResponse(ProductListModel.DataBody response) {

                stopAppLoadingAnim();

                try {
                    // The response is parsed straight into DataBody, with no status or flag check
                    // before the list is used.
                    List<ProductListModel> resList = response.getJsonData();

                    // Clearing happens only once a response for INIT or REFRESH arrives, so a
                    // failed refresh keeps the old rows.
                    if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (resList != null && resList.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mNoDataFoundLayout.setVisibility(View.GONE);
                        mList.addAll(resList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The empty view appears only when no rows are loaded at all; an empty
                        // later page leaves the list shown.
                        if (mList == null || mList.size() == 0) {
                            // 没有啥数据
                            mListView.setVisibility(View.GONE);
                            mNoDataFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Passes whether the page had rows: an empty load-more lowers mPageNumber,
                    // while INIT and REFRESH reset it to 1 either way.
                    modifyPageNumber(RequestResult.SUCCEED, requestStatus, (resList != null && resList.size() > 0));

                    refreshViewOnRequestEnd(RequestResult.SUCCEED, requestStatus, (resList != null && resList.size() > 0));

                } catch (Exception e) {
                    e.printStackTrace();
                    stopAppLoadingAnim();

                    // 修改标识，如果标识被销毁了，不能再刷新界面
                    if (hasBeenDestroyed()) {
                        return; // 界面已经被销毁了！！！
                    }

                    modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                    refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                }

                // 数据请求结束
                setIsRequesting(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The animation is stopped before the destroyed check, so it ends even if the
                // fragment is gone.
                stopAppLoadingAnim();

                // 修改标识，如果标识被销毁了，不能再刷新界面
                if (hasBeenDestroyed()) {
                    return; // 界面已经被销毁了！！！
                }

                // A failed load-more lowers mPageNumber so the same page is asked for again.
                modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);

                // 数据请求结束
                setIsRequesting(false);
            }
        });

        // Sends the request through the shared queue under TAG.
        mApi.addToRequestQueue(request, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startInit() {
        super.startInit();
        // Resets the list widgets to their start state before page 1 is requested; the requesting
        // flag is not checked here.
        refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
        setProductToServer(RequestStatus.INIT);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Drops the load-more while another request runs; the response callbacks clear the flag.
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        setProductToServer(RequestStatus.LOADING);
    }

    @Override
    public void OnClickItem(int position, ProductListModel item) {
        // Opens the product detail screen with the item's class id, id and provider id.
        mNavigator.navigateProductDetail(getActivity(), item.getProductClassIfyID(),item.getId(),item.getProviderID());
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Same guard as onLoadMore, so a pull during a running load is ignored.
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        setProductToServer(RequestStatus.REFRESH);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 根据请求结果和请求类型自动调整 mPageNumber
    ///////////////////////////////////////////////////////////////////////////
    public synchronized void modifyPageNumber(RequestResult requestResult, RequestStatus requestStatus, boolean loadMoreSuccess) {

        // Worked cases: INIT and REFRESH always end at page 1; a LOADING from 4 falls back to 3 on
        // failure or on an empty success, and the check for 2 or more keeps the page from dropping
        // below 1.
        if (requestResult == RequestResult.SUCCEED) {
            if (requestStatus == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.LOADING) {
                if (!loadMoreSuccess && mPageNumber >= 2)
                    mPageNumber--;
            }
        } else if (requestResult == RequestResult.FAILED) {
            if (requestStatus == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.LOADING) {
                if (mPageNumber >= 2)
                    mPageNumber--;
            }
        }
    }

    @Override
    public void OnDeleteItem(int position, ProductListModel item) {
        // 删除操作
        deleteCollectionRequest(item.getId()+"", item);
    }

    /**
     * On success a toast is shown and the row is removed from the shown list.
     */
    private void deleteCollectionRequest(String id, final ProductListModel item) {
        showLoadingDialog(R.string.deleting);

        String[] keys = {"memberID", "type", "id"};
        String[] values = {getUserId(), "2", id};
        MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/intent/update_status", keys, values, true);
        // 开始请求数据
        GsonRequest<BaseModel.Result> request = new GsonRequest<BaseModel.Result>(postEntity, BaseModel.Result.class, new Response.Listener<BaseModel.Result>() {
            @Override
            public void onResponse(BaseModel.Result response) {
                try {
                    dismissLoadingDialog();
                    // Status 1 with flag 1 removes the item; status 1 with any other flag closes
                    // the dialog and shows nothing.
                    if (response.getStatus() == 1) {
                        if (response.getDataBody().getFlag() == 1) {
                            SimpleToast.showToastPic(getActivity(), "删除收藏成功");
                            // Removes by object, so the right row goes even if the list shifted
                            // while the request ran.
                            mList.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    } else
                        SimpleToast.showToastShort(getActivity(), R.string.server_error_tip);
                } catch (Exception e) {
                    // A response that cannot be read shows a data error toast.
                    SimpleToast.showToastShort(getActivity(), R.string.data_error);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Network failures only close the dialog and show a toast, so mList is
                    // unchanged.
                    dismissLoadingDialog();
                    SimpleToast.showToastShort(getActivity(), R.string.server_error_tip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mApi.addToRequestQueue(request, TAG);
    }
}
