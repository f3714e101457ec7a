/*
 * Lists the user's products from "/my_product_list" in pages of 20, with "type" set to "4", and
 * supports pull refresh, load-more and a retry image that restarts the load. mList backs the
 * adapter: an INIT or REFRESH response replaces it, a LOADING response appends to it, and
 * modifyPageNumber rolls the page back when load-more finds nothing or fails. Tapping a row opens
 * the product detail; deleting posts to "/delFavorites" with "type" "1" and removes the row once
 * the server reports success.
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

/**
 * 
 * (我的理财产品) MyCollectProductFragment
 * 
 */
public class MyCollectProductFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
                  LoadMoreHandler, FinancilProductAdapter2.OnDeleteAndClickItemListener {

  private static String TAG = "MyCollectProductFragment" ;
  private FinancilProductAdapter2 adapter ;
  /**
   * Rows shown by the adapter; cleared only when an INIT or REFRESH response arrives, not when the
   * request is sent.
   */
  private List<ProductListModel> mList = new ArrayList<ProductListModel>() ;
  private int mPageNumber = 1 ;
  private ListView mListView ;
  private LinearLayout mNoDataFoundLayout ;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.my_collect_fragment, container, false) ;
    mNoDataFoundLayout = (LinearLayout) view.findViewById(R.id.noDataFound) ;
    PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.pull));
    ptrl.setOnRefreshListener(this);
    mListView = (ListView) view.findViewById(R.id.list);
    // 查看更多控件
    LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load);
    loadMoreListViewContainer.useDefaultFooter();
    loadMoreListViewContainer.setLoadMoreHandler(this);
    view.findViewById(R.id.network_ImageView).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startInit();
      }
    });
    // Building the adapter also starts the first request, so creating the view loads page 1.
    setDataAdapter() ;
    return view ;
  }

  private void setDataAdapter() {
    adapter = new FinancilProductAdapter2(getActivity(), mList) ;
    adapter.setClickAndDeleteItemListener(this);
    mListView.setAdapter(adapter);
    startInit();
  }

  private void setProductToServer(final RequestStatus requestStatus) {
    // 请求网络加数据
    startAppLoadingAnim();
    // 请求状态为初始化或刷新时从第一页获取数据
    if (requestStatus == RequestStatus.INIT
                      || requestStatus == RequestStatus.REFRESH) {
      mPageNumber = 1 ;
    } else if (requestStatus == RequestStatus.LOADING) { // 请求状态为加载更改设置加载页码
      ++mPageNumber ;
    }
    
    String[] keys = new String[]{"memberID", "page", "rows", "type"} ;
    String[] values = new String[]{getUserId(), mPageNumber + "", "20", "4"} ;
    MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/my_product_list", keys, values, true) ;
    // The body is parsed straight into DataBody; no status or flag is checked before the rows are
    // read.
    GsonRequest request = new GsonRequest<>(postEntity, ProductListModel.DataBody.class
        , new Response.Listener<ProductListModel.DataBody>() {
      @Override
      public void onResponse(ProductListModel.DataBody dataBody) {
        stopAppLoadingAnim() ;
        try {
          List<ProductListModel> jsonData =  dataBody.getJsonData() ;
          // A non-empty page shows the list; for INIT or REFRESH it replaces the old rows, and for
          // LOADING it is appended.
          if (jsonData != null && jsonData.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mNoDataFoundLayout.setVisibility(View.GONE);
            // 清除之前的所有的数据
            if (requestStatus == RequestStatus.INIT
                    || requestStatus == RequestStatus.REFRESH) {
              mList.clear() ;
            }
            mList.addAll(jsonData) ;
            adapter.notifyDataSetChanged();
          } else {
            // An empty answer to INIT or REFRESH clears the list, e.g. a refresh that returns no
            // rows leaves an empty list and shows the empty-state layout.
            if (requestStatus == RequestStatus.INIT
                    || requestStatus == RequestStatus.REFRESH) {
              mList.clear() ;
              adapter.notifyDataSetChanged();
            }
            // 列表中已有数据时（如上拉加载没有更多数据）不显示无数据界面
            if (mList == null || mList.size() == 0) {
              mListView.setVisibility(View.GONE);
              mNoDataFoundLayout.setVisibility(View.VISIBLE);
            }
          }
          // hasData is false for an empty page, so an empty load-more returns mPageNumber to the
          // page before it.
          modifyPageNumber(RequestResult.SUCCEED, requestStatus
                  , jsonData != null && jsonData.size() > 0) ;
          refreshViewOnRequestEnd(RequestResult.SUCCEED, requestStatus
                  , jsonData != null && jsonData.size() > 0) ;
        } catch (Exception e) {
          e.printStackTrace();
          // A parse or view error counts as a failure: the page is rolled back for load-more and
          // the views are closed as failed, unless the fragment is already destroyed.
          stopAppLoadingAnim();
          if (hasBeenDestroyed()) {
            return ;
          }
          modifyPageNumber(RequestResult.FAILED, requestStatus, true) ;
          refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true) ;
        }
        setIsRequesting(false) ;
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError errorMessage) {
        stopAppLoadingAnim() ;
        if (hasBeenDestroyed()) {
          return ;
        }
        modifyPageNumber(RequestResult.FAILED, requestStatus, true) ;
        refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true) ;
        setIsRequesting(false) ;
      }
    }) ;
    mApi.addToRequestQueue(request, TAG) ;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void startInit() {
    super.startInit();
    refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false) ;
    setProductToServer(RequestStatus.INIT) ;
  }

  @Override
  public void onLoadMore(LoadMoreContainer loadMoreContainer) {
    // isRequesting keeps a second load-more or a refresh from starting before the first response;
    // the flag is cleared in the handlers.
    if (isRequesting()) return ;
    setIsRequesting(true) ;
    setProductToServer(RequestStatus.LOADING) ;
  }

  @Override
  public void OnClickItem(int position, ProductListModel mData) {
    // 跳转理财产品详情
    long classIfytypeID = mData.getProductClassIfyID() ;
    // The product id comes from getId, the same value sent as the id when deleting.
    long productID = mData.getId() ;
    long providerID = mData.getProviderID() ;
    mNavigator.navigateProductDetail(getActivity(), classIfytypeID, productID, providerID) ;
  }
  
  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    if (isRequesting()) return ;
    setIsRequesting(true) ;
    setProductToServer(RequestStatus.REFRESH) ;
  }
  
  /**
   * INIT and REFRESH always end at page 1; a load-more that fails, or succeeds with no rows, steps
   * back one page but never below 1. Example: page 3 is requested and comes back empty, so
   * mPageNumber becomes 2 and the next load-more asks for page 3 again.
   */
  public synchronized void modifyPageNumber(RequestResult requestResult, RequestStatus requestStatus, boolean hasData) {
    if (requestResult == RequestResult.SUCCEED) {
      if (requestStatus == RequestStatus.INIT) {
        mPageNumber = 1 ;
      } else if (requestStatus == RequestStatus.REFRESH) {
        mPageNumber = 1 ;
      } else if (requestStatus == RequestStatus.LOADING) {
        if (!hasData && mPageNumber >= 2) {
          --mPageNumber ;
        }
      }
    } else if (requestResult == RequestResult.FAILED) {
      if (requestStatus == RequestStatus.INIT) {
        mPageNumber = 1 ;
      } else if (requestStatus == RequestStatus.REFRESH) {
        mPageNumber = 1 ;
      } else if (requestStatus == RequestStatus.LOADING) {
        if (mPageNumber >= 2) {
          --mPageNumber ;
        }
      }
    }
  }

  @Override
  public void OnDeleteItem(int position, ProductListModel mData) {
    // 取消收藏该商品
    deleteCollectionRequest(mData) ;
  }
  
  private void deleteCollectionRequest(final ProductListModel mData) {
    // The product's own id is sent as the favourite id, with "type" "1", the same type value the
    // favourites list uses for its first tab.
    String id = mData.getId() + "" ;
    showLoadingDialog(R.string.deleting) ;
    
    MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/delFavorites"
        , new String[]{"memberID", "type", "id"}
        , new String[]{getUserId(), "1", id}, true) ;
    GsonRequest request = new GsonRequest<>(postEntity, BaseModel.Result.class
        , new Response.Listener<BaseModel.Result>() {
      @Override
      public void onResponse(BaseModel.Result response) {
        try {
          // The dialog is closed first so it goes away even if reading the response throws.
          dismissLoadingDialog() ;
          if (response.getStatus() == 1) {
            if (response.getDataBody().getFlag() == 1) {
              SimpleToast.showToastPic(getActivity(), "删除收藏成功") ;
              if (mList.size() > 0) {
                // remove(Object) drops the first item equal to mData, so the row leaves the list
                // without a reload.
                mList.remove(mData) ;
                adapter.notifyDataSetChanged();
              }
            }
          } else {
            SimpleToast.showToastShort(getActivity(), R.string.server_error_tip) ;
          }
        } catch (Exception e) {
          SimpleToast.showToastShort(getActivity(), R.string.data_error) ;
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError errorMessage) {
        try {
          dismissLoadingDialog() ;
          SimpleToast.showToastShort(getActivity(), R.string.server_error_tip) ;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }) ;
    mApi.addToRequestQueue(request, TAG) ;
  }
}
