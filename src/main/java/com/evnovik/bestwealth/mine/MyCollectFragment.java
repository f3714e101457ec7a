/*
 * Shows the user's saved items in one ListView backed by dataList, for three tab kinds, 1, 2 and
 * 3, read from the host activity's index. Pages of 20 rows come from "/favorites", and each kind
 * is also kept in its own cache list, so a tab switch through refreshUi refills dataList from the
 * cache instead of requesting again. Initial load, pull refresh and load-more all go through
 * setRequestToServer, whose status decides the page number and what gets cleared; modifyPageNumber
 * then keeps or rolls back that page. Deleting posts to "/delFavorites" and, on success, drops the
 * item from both dataList and the tab's cache.
 */
package com.evnovik.bestwealth.mine;

import android.app.Activity;
import android.graphics.Color;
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
import com.evnovik.bestwealth.model.CollectionModel.DataList;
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

/**
 * 
 * (我的收藏) MyCollectFragment
 * 
 */
public class MyCollectFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler, MyCollectAdapter.OnDeleteWhichOneListener {

  private static String TAG = "MyCollectFragment" ;
  private MyCollectAdapter mAdapter ;
  /**
   * Page last requested from "/favorites"; starts at 1, is moved up by load-more, and is reset or
   * rolled back by modifyPageNumber.
   */
  private int mPageNumber = 1 ;
  private ListView mListView ;
  private LinearLayout mNoDataFoundLayout ;
  private MyCollectActivity myCollectActivity ;
  /**
   * Backing list of the adapter, holding the rows of the tab in index, filled from or alongside
   * productList, articleList or videoList.
   */
  private List<DataList> dataList = new ArrayList<DataList>() ;
  private List<DataList> productList = new ArrayList<DataList>() ;
  private List<DataList> articleList = new ArrayList<DataList>() ;
  private List<DataList> videoList = new ArrayList<DataList>() ;
  /**
   * Current tab kind, 1, 2 or 3, copied from the host activity in refreshUi and sent as the "type"
   * parameter of both requests.
   */
  private int index = 1 ;
  /**
   * Set to true once a page for that tab comes back empty; refreshUi then shows the cached rows
   * instead of requesting again, even when that cache is empty.
   */
  private boolean hasProduct = false ;
  private boolean hasArticle = false ;
  private boolean hasVideo = false ;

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
    // Loads or shows the tab already selected in the host activity as soon as the view exists.
    refreshUi() ;
    return view ;
  }

  private void setDataAdapter() {
    // A new adapter is built on each call with the current index, so a tab switch gets an adapter
    // made for that tab.
    mAdapter = new MyCollectAdapter(getActivity(), index, dataList, this);
    mListView.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
    mListView.setDividerHeight(DensityUtil.dip2px(getActivity(), 0.5f));
    mListView.setAdapter(mAdapter);
  }

  /**
   * 以下3个tab切换时刷新界面只需调用一次就行
   */
  public void refreshUi() {
    // Reads the tab from the host activity, so onAttach must have run first; Android attaches a
    // fragment before creating its view.
    index = myCollectActivity.index ;
    setDataAdapter();
    switch (index) {
      case 1:
        /**
         * 时刻记得，这里productList为空才能去请求网络，否则只刷新界面数据
         * 由于有是否还有数据的标志hasProduct, hasArticle, hasVideo
         * 假如此时网络为空，界面还是显示数据故不用不用调用Request，只调用mAdapter.notifyDataSetChanged()就行
         */
        if (productList.size() == 0 && !hasProduct) {
          setRequestToServer(RequestStatus.INIT) ;
        } else {
          dataList.clear();
          dataList.addAll(productList);
          mAdapter.notifyDataSetChanged();
        }
        break;
      case 2:
        if (articleList.size() == 0 && !hasArticle) {
          setRequestToServer(RequestStatus.INIT) ;
        } else {
          dataList.clear();
          dataList.addAll(articleList);
          mAdapter.notifyDataSetChanged();
        }
        break;
      case 3:
        if (videoList.size() == 0 && !hasVideo) {
          setRequestToServer(RequestStatus.INIT) ;
        } else {
          dataList.clear();
          dataList.addAll(videoList);
          mAdapter.notifyDataSetChanged();
        }
        break;
    }
    // Only the list is made visible here; the empty-state layout is switched on by the response
    // handler when a page returns no rows.
    if (dataList.size() > 0) {
      mListView.setVisibility(View.VISIBLE);
      mNoDataFoundLayout.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    myCollectActivity = (MyCollectActivity) activity ;
  }

  private void setRequestToServer(final RequestStatus requestStatus) {
    // 请求网络加数据
    startAppLoadingAnim();
    // 请求状态为初始化从第一页获取数据，清楚之前所有数据
    if (requestStatus == RequestStatus.INIT) {
      mPageNumber = 1 ;
      if (dataList != null) {
        dataList.clear() ;
      }
    } else if (requestStatus == RequestStatus.LOADING) { // 请求状态为加载更改设置加载页码
      ++mPageNumber ;
    } else if (requestStatus == RequestStatus.REFRESH) { // 刷新时清楚之前的所有加载的数据
      mPageNumber = 1 ;
      if (dataList != null) {
        dataList.clear() ;
        // REFRESH notifies the adapter right away so the emptied list is drawn at once; INIT
        // clears dataList without a notify.
        mAdapter.notifyDataSetChanged();
      }
    }
    
    // INIT and REFRESH rebuild the current tab's cache from the response, while LOADING appends to
    // it. Any index other than 1 or 2 uses videoList.
    if (requestStatus != RequestStatus.LOADING) {
      if (index == 1) {
        productList.clear() ;
      } else if (index == 2) {
        articleList.clear() ;
      } else {
        videoList.clear() ;
      }
    }
    
    // Captures the tab this request was made for; the response compares it with index to detect a
    // tab switch in between.
    final int requestIndex = index ;
    MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/favorites"
        , new String[]{"memberID", "type", "page", "rows"}
        , new String[]{getUserId(), index + "", mPageNumber + "", "20"}, false) ;
    GsonRequest request = new GsonRequest<>(postEntity, CollectionModel.class
        , new Response.Listener<CollectionModel>() {
      @Override
      public void onResponse(CollectionModel response) {
        stopAppLoadingAnim() ;
        // The tab changed while this request was in flight, so its rows are dropped rather than
        // mixed into the other tab's lists; the loading views are still closed as a success.
        if (requestIndex != index) {
          refreshViewOnRequestEnd(RequestResult.SUCCEED, requestStatus, true) ;
          setIsRequesting(false) ;
          return ;
        }
        try {
          // Rows are taken only when both status and flag are 1; with status 1 but another flag,
          // hasData stays true and nothing is added.
          if (response.getStatus() == 1) {
            boolean hasData = true ;
            if (response.getDataBody().getFlag() == 1) {
              List<DataList> dataLists =response.getDataBody().getJsonData().getDataList() ;
              // An empty page marks its tab, e.g. tab 2 returning no rows sets hasArticle, so
              // later calls to refreshUi for tab 2 stop requesting.
              if (dataLists == null || dataLists.size() <= 0) {
                hasData = false ;
                if (index == 1) {
                  hasProduct = true ;
                } else if (index == 2) {
                  hasArticle = true ;
                } else {
                  hasVideo = true ;
                }
                // The empty-state layout appears only if nothing is listed yet, so an empty
                // load-more page keeps the rows already shown.
                if (dataList == null || dataList.size() == 0) {
                  mListView.setVisibility(View.GONE);
                  mNoDataFoundLayout.setVisibility(View.VISIBLE);
                }
              } else {
                // Rows go into both the tab's cache and the shown list, so the next switch back to
                // this tab shows the same rows.
                if (index == 1) {
                  productList.addAll(dataLists) ;
                  dataList.addAll(dataLists);
                } else if (index == 2) {
                  articleList.addAll(dataLists) ;
                  dataList.addAll(dataLists);
                } else {
                  videoList.addAll(dataLists) ;
                  dataList.addAll(dataLists);
                }
                mListView.setVisibility(View.VISIBLE);
                mNoDataFoundLayout.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
              }
            }
            // On success, hasData decides whether a load-more page number is kept or rolled back.
            modifyPageNumber(RequestResult.SUCCEED, requestStatus, hasData) ;
            refreshViewOnRequestEnd(RequestResult.SUCCEED, requestStatus, hasData) ;
          } else {
            modifyPageNumber(RequestResult.FAILED, requestStatus, true) ;
            refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true) ;
          }
        } catch (Exception e) {
          if (hasBeenDestroyed()) {
            return ;
          }
          e.printStackTrace();
          stopAppLoadingAnim();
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
        // A network error is handled like a failed status: the page is rolled back for load-more
        // and the views are closed as failed.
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
    // Resets the loading views, then starts an INIT request for the current tab; the network retry
    // image also calls this.
    refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false) ;
    setRequestToServer(RequestStatus.INIT) ;
  }

  @Override
  public void onLoadMore(LoadMoreContainer loadMoreContainer) {
    // The isRequesting guard keeps load-more and refresh from running together and moving
    // mPageNumber twice; the flag is cleared in the response or error handler.
    if (isRequesting()) return ;
    setIsRequesting(true) ;
    setRequestToServer(RequestStatus.LOADING) ;
  }

  @Override
  public void OnClickCommonItem(int position, DataList mData) {
    // Tab 1 reads its ids from dataList by position, the other tabs from the item passed in; each
    // tab opens a different detail screen.
    if (index == 1) {
      // 跳转理财产品详情
      long classIfyID = dataList.get(position).getClassIfyID();
      long productID = dataList.get(position).getProductID();
      long providerID = dataList.get(position).getProviderID();
      mNavigator.navigateProductDetail(getActivity(), classIfyID, productID, providerID) ;
    } else if (index == 2) {
      int type = mData.getType();
      long informationID = mData.getInformationID();
      mNavigator.navigateStrategyAndViewpoint(getActivity(), type, informationID) ;
    } else {
      long productRoadshowID = mData.getProductRoadshowID();
      mNavigator.navigateRoadshowDetail(getActivity(), productRoadshowID) ;
    }
  }
  
  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    if (isRequesting()) return ;
    setIsRequesting(true) ;
    setRequestToServer(RequestStatus.REFRESH) ;
  }
  
  /**
   * Keeps mPageNumber on the last page that held rows. Example: load-more moves page 1 to 2; if
   * page 2 is empty or fails, it goes back to 1, so the next load-more asks for page 2 again. INIT
   * and REFRESH end at 1, and this method never lowers it below 1.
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
  public void OnClickDeleteItem(int position, DataList mData) {
    // 取消收藏该商品
    deleteCollectionRequest(dataList.get(position)) ;
  }
  
  private void deleteCollectionRequest(final DataList mData) {
    showLoadingDialog(R.string.deleting) ;
    long favoriteId ;
    // The id sent depends on the tab: product id for 1, information id for 2, roadshow id for 3,
    // with index sent as the "type".
    if (index == 1) {
      favoriteId = mData.getProductID() ;
    } else if (index == 2) {
      favoriteId = mData.getInformationID() ;
    } else {
      favoriteId = mData.getProductRoadshowID() ;
    }
    MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/delFavorites"
        , new String[]{"memberID", "type", "id"}
        , new String[]{getUserId(), index + "", favoriteId + ""}, false) ;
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
              // remove(Object) matches by equals and removes only the first match. The tab's cache
              // loses it too, so switching back to this tab does not bring it back.
              if (dataList.size() > 0) {
                dataList.remove(mData) ;
                (index == 1 ? productList : index == 2 ? articleList : videoList).remove(mData) ;
                mAdapter.notifyDataSetChanged();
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
