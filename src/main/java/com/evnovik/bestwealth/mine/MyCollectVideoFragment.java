/*
 * Shows the user's saved items of type "3" as a paged list with pull-to-refresh and load-more.
 * Pages of 20 rows come from "/favorites"; an item is removed through "/delFavorites".
 * setRequestToServer sets mPageNumber before each request, and modifyPageNumber corrects it after
 * the reply. Rows are kept in dataList, which the adapter shares and which is changed in place.
 * onRefresh and onLoadMore go through the isRequesting flag, which the response handlers clear, so
 * only one of those requests runs at a time. Tapping a row opens the roadshow detail for its id.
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

public class MyCollectVideoFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler,MyCollectAdapter.OnDeleteWhichOneListener {
    // ====================================Static Fields====================================
    private static String TAG = "MyCollectVideoFragment";
    // ====================================开发者定义 其他====================================
    private int mPageNumber = 1;

    // ====================================开发者定义 控件====================================
    private LinearLayout mNoDataFoundLayout;
    private ListView mListView;
    private MyCollectAdapter mAdapter;
    /**
     * The adapter is built on this list, so every change is made in place and then followed by
     * notifyDataSetChanged.
     */
    private List<CollectionModel.DataList> dataList = new ArrayList<>();



    // ====================================android组件的生命周期====================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_collect_fragment, container, false);
        mNoDataFoundLayout = (LinearLayout) view.findViewById(R.id.noDataFound);
        PullToRefreshLayout ptrl = (PullToRefreshLayout) view.findViewById(R.id.pull);
        ptrl.setOnRefreshListener(this);
        mListView =(ListView)view.findViewById(R.id.list);
        LoadMoreListViewContainer mLoadContainer =(LoadMoreListViewContainer)view.findViewById(R.id.load);
        mLoadContainer.useDefaultFooter();
        mLoadContainer.setLoadMoreHandler(MyCollectVideoFragment.this);
        // Tapping the network image retries the load from page 1.
        view.findViewById(R.id.network_ImageView).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startInit();
            }
        });
        // This also starts the first load, so it must run after mListView and mNoDataFoundLayout
        // have been looked up.
        setDataAdapter();
        return view;
    }
    private void setDataAdapter() {
        mAdapter = new MyCollectAdapter(getActivity(),3,dataList,this);
        mListView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.gray_divider_line)));
        // The divider is 0.5dp, converted to pixels for this screen.
        mListView.setDividerHeight(DensityUtil.dip2px(getActivity(), 0.5f));
        mListView.setAdapter(mAdapter);
        startInit();
    }
    /**
     * @param requestStatus RequestStatus
     */
    private void setRequestToServer(final RequestStatus requestStatus) {
        startAppLoadingAnim();
        // INIT and REFRESH always restart at page 1, and LOADING asks for the next page. For
        // example, after two load-mores the page is 3, and a pull-to-refresh sets it back to 1.
        if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
            mPageNumber = 1;
        } else if (requestStatus == RequestStatus.LOADING) {
            mPageNumber++;
        }
        // Form fields: the member id, type "3", the current page, and a fixed page size of 20
        // rows.
        MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/favorites",new String[]{"memberID","type","page","rows"}, new String[]{getUserId(),"3",mPageNumber+"","20"}, false);
        GsonRequest gsonRequest = new GsonRequest<CollectionModel>(postEntity, CollectionModel.class, new Response.Listener<CollectionModel>() {
            @Override
            public void onResponse(CollectionModel response) {
                stopAppLoadingAnim();
                try {
                    boolean hasData = false;
                    // A page is read only when both the top-level status and the body flag are 1.
                    if (response.getStatus() == 1) {
                        if(response.getDataBody().getFlag() == 1){
                            List<CollectionModel.DataList> list =response.getDataBody().getJsonData().getDataList();
                                LogUtils.LOGI("list","  "+ (list==null?-1:list.size()) );
                            // A non-empty page makes the list visible. It replaces the rows on
                            // INIT or REFRESH and is appended on LOADING.
                            if(list!=null&&list.size()>0) {
                                mListView.setVisibility(View.VISIBLE);
                                mNoDataFoundLayout.setVisibility(View.GONE);
                                // An INIT or REFRESH page replaces the rows; an empty one clears them below.
                                if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
                                    dataList.clear();
                                }
                                dataList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                hasData =true;
                            }else {
                                if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
                                    dataList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                // The placeholder appears only when no rows are left. An empty
                                // load-more page leaves the existing rows on screen.
                                if(dataList==null||dataList.size()==0) {mListView.setVisibility(View.GONE);mNoDataFoundLayout.setVisibility(View.VISIBLE);}}
                        } else {
                            // A reply whose status is 1 but whose flag is not 1 still counts as
                            // having data, so a load-more keeps its advanced page number.
                            hasData = true;
                        }
                        // The page is corrected before the view is told the request ended, so the
                        // next load-more starts from the corrected number.
                        modifyPageNumber(RequestResult.SUCCEED, requestStatus, hasData);
                        refreshViewOnRequestEnd(RequestResult.SUCCEED, requestStatus, hasData);
                    } else {
                        modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                        refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                    }
                } catch (Exception e) {
                    // Once the fragment is destroyed, the view updates and the flag reset below
                    // are skipped.
                    if (hasBeenDestroyed()) {
                        return;
                    } else {
                        e.printStackTrace();
                        stopAppLoadingAnim();
                        modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                        refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                    }
                }
                // Clearing the flag lets the next pull-to-refresh or load-more go through.
                setIsRequesting(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopAppLoadingAnim();
                // The loading animation is stopped even for a destroyed fragment; only the view
                // and page updates are skipped.
                if (hasBeenDestroyed()) {
                    return;
                } else {
                    modifyPageNumber(RequestResult.FAILED, requestStatus, true);
                    refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                }
                setIsRequesting(false);
            }
        });
        mApi.addToRequestQueue(gsonRequest, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ====================================开发者自定义 继承于BaseFragment的方法====================================
    @Override
    public void startInit() {
        super.startInit();
        // The view is reset as an INIT with no data before the first-page request goes out.
        refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
        setRequestToServer(RequestStatus.INIT);
    }

    // ====================================开发者自定义 继承于LoadMoreHandler的方法====================================
    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Without this guard, overlapping load-mores would each raise mPageNumber and skip pages.
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        setRequestToServer(RequestStatus.LOADING);
    }

    @Override
    public void OnClickCommonItem(int whichOne,  CollectionModel.DataList news) {
        // The detail screen is opened by the row's roadshow id.
        long id = news.getProductRoadshowID();
        mNavigator.navigateRoadshowDetail(getActivity(),id);
    }

    // ====================================开发者自定义 继承OnRefreshListener的方法====================================
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (isRequesting()) {
            return;
        }
        setIsRequesting(true);
        setRequestToServer(RequestStatus.REFRESH);
    }

    /**
     * Undoes the advance made in setRequestToServer when a load-more finds nothing. For example,
     * if page 3 comes back empty, the page drops to 2, so the next load-more asks for page 3
     * again. The floor of 2 keeps the page at 1 or above.
     */
    public synchronized void modifyPageNumber(RequestResult requestResult, RequestStatus requestStatus, boolean hasData) {
        if (requestResult == RequestResult.SUCCEED) {
            if (requestStatus == RequestStatus.INIT) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.REFRESH) {
                mPageNumber = 1;
            } else if (requestStatus == RequestStatus.LOADING) {

                if (!hasData && mPageNumber >= 2) {
                    mPageNumber--;
                }
            }
        } else if (requestResult == RequestResult.FAILED) {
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
    public void OnClickDeleteItem(int whichOne,  CollectionModel.DataList newss) {
        // The row to delete is looked up in dataList by its position.
        deleteCollectionRequest(dataList.get(whichOne));
    }

    /**
     * 删除收藏的请求
     * @param mData news
     */
    private void deleteCollectionRequest(final CollectionModel.DataList mData){
        showLoadingDialog(R.string.deleting);
        // The delete request uses the same member id and type "3" as the list request, with the
        // item's roadshow id as "id".
        MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/delFavorites",new String[]{"memberID","type","id"}, new String[]{getUserId(),"3",mData.getProductRoadshowID()+""}, false);
        GsonRequest gsonRequest = new GsonRequest<BaseModel.Result>(postEntity, BaseModel.Result.class, new Response.Listener<BaseModel.Result>() {
            @Override
            public void onResponse(BaseModel.Result response) {
                try {
                    dismissLoadingDialog();
                    // The success toast and the row removal happen only when status and flag are
                    // both 1. A status of 1 with any other flag does nothing visible.
                    if (response.getStatus() == 1) {
                        if(response.getDataBody().getFlag() == 1){
                            SimpleToast.showToastPic(getActivity(), "删除收藏成功");
                            if(dataList.size()>0){
                                // Removing by object rather than by index means a list that
                                // changed during the request cannot lose the wrong row.
                                dataList.remove(mData);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        SimpleToast.showToastShort(getActivity(), R.string.server_error_tip);
                    }
                }catch (Exception e) {
                    // Any exception while handling the reply, including a null body, shows a data
                    // error toast.
                    SimpleToast.showToastShort(getActivity(), R.string.data_error);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    dismissLoadingDialog();
                    SimpleToast.showToastShort(getActivity(),R.string.server_error_tip);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mApi.addToRequestQueue(gsonRequest,TAG);
    }
}
