/*
 * Shows one home tab's product list, fetched page by page with Volley and sorted by the sub-tab
 * tag chosen for that tab. The tab type, sub-tab list, chosen tag and sub-tab scroll position live
 * in the fragment arguments. getProductList rereads those arguments before each request, so
 * setters write there first. getProductList moves mPageNumber by request status, and
 * ProductResponse or ProductError then corrects it, refreshes the view and clears the requesting
 * flag. The adapter's data is replaced on a first load or refresh and appended to on load more,
 * and tapping an item opens the product's detail.
 */
package com.evnovik.bestwealth.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.ProductClassIfySortModel;
import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.util.ArrayUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;
import java.util.List;

public class HomeProductFragment extends HomeBaseFragment implements AdapterView.OnItemClickListener, LoadMoreHandler {
	/**
	 * 日志
	 */
	public static final String TAG = LogUtils.makeLogTag(HomeProductFragment.class);
	/**
	 * 取消请求的tag
	 */
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
	/**
	 * 参数：当前Tab的类型
	 */
	public static final String EXTRA_TYPE = "extra_type";
	/**
	 * 参数：二级Tab列表
	 */
	public static final String EXTRA_SORT_LIST = "extra_sort_list";
	/**
	 * 参数：选中二级Tab标签
	 */
	public static final String EXTRA_SORT_TAG = "extra_sort_tag";
	/**
	 * 参数：保存列表中二级Tab的滚动位置
	 */
	public static final String EXTRA_SORT_SCROLL_X = "extra_sort_scroll_x";

	private ListView mListView;
	private LoadMoreListViewContainer mLoadView;
	private HomeProductAdapter mAdapter;
	/**
	 * 当前Tab
	 */
	public String mType = "-1";
	/**
	 * 当前Tab的二级Tab列表
	 */
	public ArrayList<ProductClassIfySortModel> mSortList;
	/**
	 * 当前Tab的二级Tab，点击选中的标签
	 */
	public ProductClassIfySortModel mSortTag;
	/**
	 * 请求页数
	 */
	private int mPageNumber = 1;
	/**
	 * The list request last sent, cancelled when a new sort tag is chosen while it is in flight
	 */
	private GsonRequest<ProductListModel.Result> mRequest;

	/**
	 * The chosen tag defaults to the first sub-tab, or to null when the list is null or empty, in
	 * which case requests carry no sort fields.
	 */
	public static HomeProductFragment newInstance(String type, ArrayList<ProductClassIfySortModel> sortList) {
		HomeProductFragment fragment = new HomeProductFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_TYPE, type);
		bundle.putParcelableArrayList(EXTRA_SORT_LIST, sortList);
		if (!ArrayUtil.isEmpty(sortList)) {
			bundle.putParcelable(EXTRA_SORT_TAG, sortList.get(0));
		} else {
			bundle.putParcelable(EXTRA_SORT_TAG, null);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Overwrites all three fields from the arguments, so whatever was last written to the
	 * arguments wins over values set on the fields directly.
	 */
	private void parseArgument() {
		Bundle bundle = getArguments();
		mType = bundle.getString(EXTRA_TYPE);
		mSortList = bundle.getParcelableArrayList(EXTRA_SORT_LIST);
		mSortTag = bundle.getParcelable(EXTRA_SORT_TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.view_home_product_list, container, false);
		mListView = (ListView) contentView.findViewById(R.id.list);
		mLoadView = (LoadMoreListViewContainer) contentView.findViewById(R.id.load);
		mLoadView.setLoadMoreHandler(this);
		mAdapter = new HomeProductAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		startInit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化开始的刷新
	 */
	@Override
	public void startInit() {
		super.startInit();
		getProductList(RequestStatus.INIT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header rows first, so one header row turns position 3 into data
		// index 2. Taps on headers, or on rows past the data such as a footer, are ignored.
		int count = mListView.getHeaderViewsCount();
		int positionWithData = position - count;
		int dataCount = mAdapter.getCount();
		if ((position >= count) && (positionWithData < dataCount)) {
			ProductListModel productListModel = mAdapter.getItem(positionWithData);
			mNavigator.navigateProductDetail(getActivity(), 0L, productListModel.getId(),productListModel.getProviderID());
		}
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		// Drops the trigger while another request is running, so a scroll cannot fetch the same
		// page twice at once.
		if (isRequesting())
			return;
		setIsRequesting(true);
		getProductList(RequestStatus.LOADING);
	}

	/**
	 * 获取列表
	 *
	 * @param status 请求的类型
	 */
	public void getProductList(RequestStatus status) {
		// Statuses other than INIT, REFRESH and LOADING leave the page number as it is.
		if (status == RequestStatus.INIT || status == RequestStatus.REFRESH) {
			mPageNumber = 1;
		} else if (status == RequestStatus.LOADING) {
			mPageNumber++;
		}
		ProductResponse response = new ProductResponse(status);
		ProductError error = new ProductError(status);
		// Rereading the arguments here picks up a tag written by setSortTag just before.
		parseArgument();
		String propertyForOrder = null;
		String ascOrDesc = null;
		if (mSortTag != null) {
			propertyForOrder = mSortTag.getCode();
			ascOrDesc = mSortTag.getSort();
		}
		// Asks for 20 items per page.
		MyProjectApi.GetEntity entity = mApi.getProductList(mType, propertyForOrder, ascOrDesc, mPageNumber, 20);
		GsonRequest<ProductListModel.Result> request = new GsonRequest<ProductListModel.Result>(Method.GET,
				entity.getUrl(), ProductListModel.Result.class, response, error);
		// Kept so setSortTag can cancel it if a new tag is chosen before it returns.
		mRequest = request;
		mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
	}

	/**
	 * Handles one list reply, remembering the status it was sent with so page and adapter updates
	 * match that request.
	 */
	public class ProductResponse implements Response.Listener<ProductListModel.Result> {
		private RequestStatus status;

		public ProductResponse(RequestStatus status) {
			this.status = status;
		}

		@Override
		public void onResponse(ProductListModel.Result result) {
			try {
				List<ProductListModel> productList = result.getDataBody().getJsonData();
				// An empty or null page counts as no more data, so a load-more that returns
				// nothing has its page number stepped back.
				boolean hasMore = productList != null && productList.size() != 0;
				modifyPageNumber(RequestResult.SUCCEED, status, hasMore);
				refreshViewOnRequestEnd(RequestResult.SUCCEED, status, hasMore);
				if (status == RequestStatus.INIT) {
					mAdapter.notifyDataSet(productList);
					mAdapter.notifyDataSetInvalidated();
				} else if (status == RequestStatus.REFRESH) {
					mAdapter.notifyDataSet(productList);
					mAdapter.notifyDataSetInvalidated();
				} else if (status == RequestStatus.LOADING) {
					mAdapter.addDataSet(productList);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (hasBeenDestroyed())
					return;
				modifyPageNumber(RequestResult.FAILED, status, true);
				refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
			}
			setIsRequesting(false);
		}
	}

	public class ProductError implements com.android.volley.Response.ErrorListener {

		private RequestStatus status;

		public ProductError(RequestStatus status) {
			this.status = status;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (hasBeenDestroyed())
				return;
			modifyPageNumber(RequestResult.FAILED, status, true);
			refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
			setIsRequesting(false);
		}
	}

	/**
	 * On success, a first load or refresh sets page 1 and an empty load-more steps back one page.
	 * On failure, a load-more always steps back. Example: load-more moves the page from 2 to 3; if
	 * page 3 fails or is empty, it drops back to 2, so the next load-more asks for 3 again. It
	 * never goes below 1.
	 */
	public void modifyPageNumber(RequestResult result, RequestStatus status, boolean hasMore) {
		if (result == RequestResult.SUCCEED) {
			if (status == RequestStatus.INIT) {
				mPageNumber = 1;
			} else if (status == RequestStatus.REFRESH) {
				mPageNumber = 1;
			} else if (status == RequestStatus.LOADING) {
				if (!hasMore && mPageNumber >= 2) {
					mPageNumber--;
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
	public void onRefresh() {
		// Ignored while a request is running; otherwise the list restarts from page 1 through
		// startInit.
		if (isRequesting())
			return;
		setIsRequesting(true);
		startInit();
	}

	@Override
	public String getType() {
		// Reads from the arguments when they exist, refreshing the field; otherwise it returns the
		// field as it stands.
		if (getArguments() != null) {
			mType = getArguments().getString(EXTRA_TYPE);
		}
		return mType;
	}

	@Override
	public ArrayList<ProductClassIfySortModel> getSortList() {
		if (getArguments() != null) {
			mSortList = getArguments().getParcelableArrayList(EXTRA_SORT_LIST);
		}
		return mSortList;
	}

	@Override
	public void setSortTag(ProductClassIfySortModel tag) {
		// Written before the request because getProductList reloads the tag from the arguments. A
		// request in flight was sent for the old tag, so it is cancelled and the list reloads.
		getArguments().putParcelable(EXTRA_SORT_TAG, tag);
		mSortTag = tag;
		if (isRequesting())
			mRequest.cancel();
		// Set before startInit so load-more and refresh triggers are ignored until the new list's
		// handler clears the flag.
		setIsRequesting(true);
		startInit();
	}

	@Override
	public ProductClassIfySortModel getSortTag() {
		if (getArguments() != null) {
			mSortTag = getArguments().getParcelable(EXTRA_SORT_TAG);
		}
		return mSortTag;
	}

	@Override
	public void setScrollX(int x) {
		// Kept in the arguments so the sub-tab strip's scroll position can be read back with
		// getScrollX.
		getArguments().putInt(EXTRA_SORT_SCROLL_X, x);
	}

	@Override
	public int getScrollX() {
		if (getArguments() != null) {
			// Bundle.getInt returns 0 when no position was ever saved.
			return getArguments().getInt(EXTRA_SORT_SCROLL_X);
		}
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
