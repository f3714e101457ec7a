/*
 * Shows the current user's favorites of type "2" as a paged list that loads 20 rows per page from
 * "/favorites", with pull-to-refresh, load-more on scroll, a retry image and a delete action on
 * each row through "/delFavorites". setRequestToServer sets mPageNumber before it sends a request:
 * INIT and REFRESH reset it to 1 and LOADING increments it. modifyPageNumber then takes the
 * increment back when a load-more fails or returns no rows, so the next load-more asks for the
 * same page again. Refresh and load-more are guarded by the isRequesting flag, which the response
 * handlers clear. dataList is the list given to the adapter: INIT and REFRESH replace its
 * contents, load-more appends to it, and delete removes from it.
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
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;
import java.util.List;

public class MyCollectArticleFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
                                                LoadMoreHandler, MyCollectAdapter.OnDeleteWhichOneListener {

    /**
     * Also used as the request-queue tag for both requests sent here.
     */
    private static String TAG = MyCollectArticleFragment.class.getSimpleName();
    private ListView mListView;
    /**
     * One-based number of the page most recently requested.
     */
    private int mPageNumber = 1;
    /**
     * The list handed to the adapter; every change to it here is followed by notifyDataSetChanged.
     */
    private List<CollectionModel.DataList> dataList = new ArrayList<CollectionModel.DataList>();
    private LinearLayout mNoDataFoundLayout;
    private MyCollectAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View collection = inflater.inflate(R.layout.my_collect_fragment, container, false);
        mNoDataFoundLayout = (LinearLayout) collection.findViewById(R.id.noDataFound);
        PullToRefreshLayout mPullToRefreshLayout = (PullToRefreshLayout) collection.findViewById(R.id.pull);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mListView = (ListView) collection.findViewById(R.id.list);
        LoadMoreListViewContainer mLoadMoreContainer = (LoadMoreListViewContainer) collection.findViewById(R.id.load);
        mLoadMoreContainer.useDefaultFooter();
        mLoadMoreContainer.setLoadMoreHandler(this);
        // The retry image starts a new first-page load.
        collection.findViewById(R.id.network_ImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInit();
            }
        });
        // Builds the adapter and sends the first request, so data starts loading as soon as the
        // view is created.
        setDataAdapter();
        return collection;

    }

    private void setDataAdapter() {
        mAdapter = new MyCollectAdapter(getActivity(), 2, dataList, this);
        mListView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.gray_divider_line)));
        // The 0.5dp divider is converted to pixels for the current screen density.
        mListView.setDividerHeight(DensityUtil.dip2px(getActivity(), 0.5f));
        mListView.setAdapter(mAdapter);
        startInit();
    }

    /**
     * 请求服务器
     *
     * @param requestStatus 请求状态。(1) INIT 第一次是数据为空（2） REFRESH 刷新数据  （3）LOADING 加载更多数据
     */
    private void setRequestToServer(final RequestStatus requestStatus) {
        startAppLoadingAnim();
        // For example, after INIT the page is 1 and a load-more sends page 2. If that reply has no
        // rows, modifyPageNumber sets the page back to 1.
        if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
            mPageNumber = 1;
        } else {
            mPageNumber++;
        }
        MyProjectApi.PostEntity entity = mApi.getPostEntity("/favorites",
                new String[]{"memberID", "type", "page", "rows"},
                new String[]{getUserId(), "2", mPageNumber + "", "20"}, false);
        final GsonRequest<CollectionModel> request = new GsonRequest<>(entity, CollectionModel.class, new Response.Listener<CollectionModel>() {
            @Override
            public void onResponse(CollectionModel response) {
                stopAppLoadingAnim();
                try {
                    // A status other than 1 counts as a failed request.
                    if (response.getStatus() == 1) {
                        // If any link in this chain is null, the exception is caught below and the
                        // request counts as failed.
                        List<CollectionModel.DataList> mList = response.getDataBody().getJsonData().getDataList();
                        // True only when this reply carried rows; it is passed on as hasLoadedNew.
                        boolean flag = false;
                        if (mList != null && mList.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            mNoDataFoundLayout.setVisibility(View.GONE);
                            if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
                                dataList.clear();
                            }
                            dataList.addAll(mList);
                            flag = true;
                            mAdapter.notifyDataSetChanged();

                        } else {
                            // An empty load-more reply keeps rows already shown; an empty INIT or
                            // REFRESH reply clears them. The no-data layout appears only when no rows are left.
                            if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
                                dataList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (dataList == null || dataList.size() == 0) {
                                mListView.setVisibility(View.GONE);
                                mNoDataFoundLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        modifyPageNumber(RequestResult.SUCCEED, requestStatus, flag);
                        refreshViewOnRequestEnd(RequestResult.SUCCEED, requestStatus, flag);
                    } else {
                        modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                        refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                    }
                } catch (Exception e) {
                    // Once the fragment is destroyed, the handler returns without touching views
                    // and without clearing isRequesting.
                    if (hasBeenDestroyed()) {
                        return;
                    }
                    e.printStackTrace();
                    stopAppLoadingAnim();
                    modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                    refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                }
                // Clearing the flag lets later refresh and load-more requests through.
                setIsRequesting(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopAppLoadingAnim();
                // Same destroyed check as the success path, placed after the loading animation is
                // stopped.
                if (hasBeenDestroyed()) {
                    return;
                }
                modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                setIsRequesting(false);
            }
        });
        mApi.addToRequestQueue(request, TAG);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 当请求数据集为空的时候，调用该方法向服务器请求数据;
     */
    @Override
    public void startInit() {
        super.startInit();
        refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
        setRequestToServer(RequestStatus.INIT);
    }

    /**
     * 滑动屏幕加载更多
     *
     * @param loadMoreContainer
     */
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // A load-more that arrives while a request is in flight is dropped, so the page number
        // cannot be incremented twice.
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        setRequestToServer(RequestStatus.LOADING);
    }

    @Override
    public void OnClickCommonItem(int position, CollectionModel.DataList mData) {
        int type = mData.getType();
        long mId = mData.getInformationID();
        mNavigator.navigateStrategyAndViewpoint(getActivity(), type, mId);
    }

    /**
     * 刷新
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        setRequestToServer(RequestStatus.REFRESH);
    }

    /**
     * INIT and REFRESH always end at page 1. A LOADING request steps back one page when it fails
     * or brings no new rows, but never below 1; for example, page 3 returning nothing sets the
     * page to 2, so the next scroll asks for page 3 again.
     */
    public synchronized void modifyPageNumber(RequestResult result, RequestStatus requestStatus, boolean hasLoadedNew) {
        if (result == RequestResult.SUCCEED) {
            if (requestStatus == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.LOADING) {
                if (!hasLoadedNew && mPageNumber >= 2) {
                    mPageNumber--;
                }
            }
        } else if (result == RequestResult.FAILED) {
            if (requestStatus == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.LOADING) {
                if (mPageNumber >= 2) {
                    mPageNumber--;
                }
            }
        }
    }

    @Override
    public void OnClickDeleteItem(int position, CollectionModel.DataList mData) {
        // Looks up the row in dataList by position instead of using the mData argument.
        deleteCollectionRequest(dataList.get(position));
    }

    /**
     * Asks the server to delete one favorite by its informationID and, once the server confirms,
     * removes that row from the list.
     */
    private void deleteCollectionRequest(final CollectionModel.DataList mData) {
        showLoadingDialog(R.string.deleting);
        long id = mData.getInformationID();
        MyProjectApi.PostEntity entity = mApi.getPostEntity("/delFavorites",
                new String[]{"memberID", "type", "id"},
                new String[]{getUserId(), "2", id + ""}, false);
        GsonRequest<BaseModel.Result> request = new GsonRequest<>(entity, BaseModel.Result.class, new Response.Listener<BaseModel.Result>() {
            @Override
            public void onResponse(BaseModel.Result response) {
                try {
                    dismissLoadingDialog();
                    if(response.getStatus() == 1){
                        // The row is removed only when both status and flag are 1. If status is 1
                        // but the flag is not, nothing is shown and nothing is removed.
                        if(response.getDataBody().getFlag() == 1){
                            SimpleToast.showToastPic(getActivity(), "删除收藏成功");
                            if(dataList.size() > 0){
                                // Removes the row object captured when the delete started, so the
                                // row is found even if other rows were removed in the meantime.
                                dataList.remove(mData);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        SimpleToast.showToastShort(getActivity(), R.string.server_error_tip);
                    }
                }catch (Exception e){
                    // A null body or any other failure while reading the reply shows the
                    // data-error message.
                    SimpleToast.showToastShort(getActivity(), R.string.data_error);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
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
