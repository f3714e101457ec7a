/*
 * Lists the current user's favorites from the /favorites endpoint in pages of 20, with
 * pull-to-refresh, load-more at the bottom and a per-row delete through /delFavorites.
 * onCreateView wires the views and builds the adapter, whose setup calls startInit to fetch page
 * 1. Refresh and load-more go through setRequestToServer with a RequestStatus that decides whether
 * dataList is cleared or appended to. Each response fills dataList, which the adapter shares, then
 * modifyPageNumber rolls mPageNumber back after failed or empty loads and refreshViewOnRequestEnd
 * updates the list widgets. The base class's isRequesting flag keeps a refresh and a load-more
 * from being started while the other runs.
 */
package com.evnovik.bestwealth.mine;

import android.graphics.drawable.ColorDrawable;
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
import com.evnovik.bestwealth.model.CollectionModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;
import java.util.List;

public class MyShareArticleFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler, MyCollectAdapter.OnDeleteWhichOneListener {

    /**
     * Used as the tag for every request this fragment adds to the queue.
     */
    private static String TAG = "MyCollectFragment";

    private MyCollectAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mNoDataFoundLayout;

    /**
     * Page last requested: 1 after INIT or REFRESH, raised before each load-more and lowered again
     * by modifyPageNumber when that load fails or comes back empty.
     */
    private int mPageNumber = 1; // 加载页码
    /**
     * The adapter holds this same list, so every clear, addAll or remove must be followed by
     * notifyDataSetChanged to keep the rows in step.
     */
    private List<CollectionModel.DataList> dataList = new ArrayList<CollectionModel.DataList>();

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
        // Reaching the bottom calls back into onLoadMore.
        loadMoreListViewContainer.setLoadMoreHandler(this);
        // 无网络重新加载
        viewRoot.findViewById(R.id.network_ImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry image restarts from page 1, with the same path as the first load.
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


        // The 2 passed here is also sent as the type value in both requests below, and this
        // fragment is the listener for item clicks and deletes.
        mAdapter = new MyCollectAdapter(getActivity(), 2, dataList, this);
        mListView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.gray_divider_line)));
        // 设置分割线高度
        mListView.setDividerHeight(DensityUtil.dip2px(getActivity(), 0.5f));
        mListView.setAdapter(mAdapter);
        // Runs after the adapter is set, because the first response writes into dataList and
        // notifies mAdapter.
        startInit();
    }

    /**
     * 设置正在请求的ＵＲＬ
     */
    private void setRequestToServer(final RequestStatus requestStatus) {
        // Every path out of the callbacks below stops this animation again.
        startAppLoadingAnim();

        // 设置加载页码
        if (requestStatus == RequestStatus.INIT) {
            // INIT clears the list without notifying the adapter; the rows vanish only when the
            // response notifies it.
            mPageNumber = 1;
            if (dataList != null) {
                dataList.clear();
            }
        } else if (requestStatus == RequestStatus.LOADING) {
            // Bumped before the request so the page number is sent in values; for example page 3
            // becomes 4, and modifyPageNumber puts it back to 3 if page 4 fails or is empty.
            mPageNumber++;
        } else if (requestStatus == RequestStatus.REFRESH) {
            mPageNumber = 1;
            if (dataList != null) {
                // REFRESH clears and notifies at once, so old rows disappear while the new page
                // loads.
                dataList.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

        String[] keys = {"memberID", "type", "page", "rows"};
        // Keys and values are paired by index: the user id, the type, the page number as text and
        // a page size of 20.
        String[] values = {getUserId(), "2", mPageNumber + "", "20"};
        MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/favorites", keys, values, false);
        // 开始请求数据
        GsonRequest<CollectionModel> request = new GsonRequest<CollectionModel>(postEntity, CollectionModel.class, new Response.Listener<CollectionModel>() {
            @Override
            public void onResponse(CollectionModel response) {
                stopAppLoadingAnim();
                try {
                    // A status other than 1 takes the FAILED branch below.
                    if (response.getStatus() == 1) {

                        // Stays true when flag is not 1, so such a load-more keeps its raised page
                        // number.
                        boolean loadMoreSuccess = true;

                        if (response.getDataBody().getFlag() == 1) {

                            List<CollectionModel.DataList> resData = response.getDataBody().getJsonData().getDataList();
                            LogUtils.LOGI("list", "  " + (resData == null ? -1 : resData.size()));
                            // A non-empty page shows the list and hides the empty view before
                            // appending.
                            if (resData != null && resData.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                                mNoDataFoundLayout.setVisibility(View.GONE);
                                dataList.addAll(resData);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page counts as a failed load-more, so modifyPageNumber
                                // lowers mPageNumber and the same page is asked for next time.
                                loadMoreSuccess = false;

                                // The empty view is shown only when nothing at all has been
                                // loaded; an empty later page leaves the earlier rows visible.
                                if (dataList == null || dataList.size() == 0) {
                                    // 没有啥数据
                                    mListView.setVisibility(View.GONE);
                                    mNoDataFoundLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Runs only for status 1. Any other status is handled as a failed request
                        // in the branch below, and the requesting flag is still cleared after it.
                        modifyPageNumber(RequestResult.SUCCEED, requestStatus, loadMoreSuccess);
                        refreshViewOnRequestEnd(RequestResult.SUCCEED, requestStatus, loadMoreSuccess);
                    } else {
                        // The last argument is ignored for FAILED by modifyPageNumber.
                        modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                        refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                    }

                } catch (Exception e) {

                    // 修改标识，如果标识被销毁了，不能再刷新界面
                    if (hasBeenDestroyed()) {
                        return; // 界面已经被销毁了！！！
                    }

                    e.printStackTrace();
                    stopAppLoadingAnim();
                    modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                    refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                }

                // 数据请求结束
                setIsRequesting(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The animation is stopped before the destroyed check, so it ends even when the
                // fragment is gone.
                stopAppLoadingAnim();

                // 修改标识，如果标识被销毁了，不能再刷新界面
                if (hasBeenDestroyed()) {
                    return; // 界面已经被销毁了！！！
                }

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
        // Resets the list widgets to their start state before the first page is requested; this
        // path does not check or set the requesting flag.
        refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
        setRequestToServer(RequestStatus.INIT);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Drops the load-more while another request is still running; the flag is cleared in both
        // response callbacks.
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        setRequestToServer(RequestStatus.LOADING);
    }

    @Override
    public void OnClickCommonItem(int position, CollectionModel.DataList item) {
        // Opens the detail screen using the item's own type and informationID.
        int type = item.getType();
        long informationID = item.getInformationID();
        mNavigator.navigateStrategyAndViewpoint(getActivity(), type, informationID);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Same guard as onLoadMore, so a pull during a running load is ignored.
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        setRequestToServer(RequestStatus.REFRESH);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 根据请求结果和请求类型自动调整 mPageNumber
    ///////////////////////////////////////////////////////////////////////////
    public synchronized void modifyPageNumber(RequestResult requestResult, RequestStatus requestStatus, boolean loadMoreSuccess) {

        // Worked cases: INIT or REFRESH always end at page 1; a LOADING that raised the page from
        // 3 to 4 drops back to 3 on failure, or on success with no new rows, and never goes below
        // 1 because of the check for 2 or more.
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
    public void OnClickDeleteItem(int position, CollectionModel.DataList item) {
        // 删除操作
        deleteCollectionRequest(dataList.get(position));
    }

    /**
     * Shows a blocking dialog, posts the user id, type and the item's informationID to
     * /delFavorites, and on status 1 with flag 1 removes that same object from dataList.
     */
    private void deleteCollectionRequest(final CollectionModel.DataList mData) {
        showLoadingDialog(R.string.deleting);
        long informationID = mData.getInformationID();
        String[] keys = {"memberID", "type", "id"};
        String[] values = {getUserId(), "2", informationID+""};
        MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/delFavorites", keys, values, false);
        // 开始请求数据
        GsonRequest<BaseModel.Result> request = new GsonRequest<BaseModel.Result>(postEntity, BaseModel.Result.class, new Response.Listener<BaseModel.Result>() {
            @Override
            public void onResponse(BaseModel.Result response) {
                try {
                    dismissLoadingDialog();
                    if (response.getStatus() == 1) {
                        if (response.getDataBody().getFlag() == 1) {
                            SimpleToast.showToastPic(getActivity(), "删除收藏成功");
                            if (dataList.size() > 0) {
                                // List.remove(Object) takes out the first element equal to mData,
                                // so the row goes even if positions moved while the request ran.
                                dataList.remove(mData);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else
                        SimpleToast.showToastShort(getActivity(), R.string.server_error_tip);
                } catch (Exception e) {
                    // A response that cannot be read shows a data error toast instead of a server
                    // error.
                    SimpleToast.showToastShort(getActivity(), R.string.data_error);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Network failures only close the dialog and show a toast; dataList is left as
                    // it was.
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
