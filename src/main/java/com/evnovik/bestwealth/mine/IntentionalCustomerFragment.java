/*
 * Shows a paged list of product entries for the signed-in member, loaded from a server endpoint
 * chosen by the "which" argument passed to newInstance. The first load, pull-to-refresh and
 * load-more each go through setRequestToServer, guarded by the isRequesting flag so only one
 * request runs at a time. For load-more the page number is raised before the request, and
 * modifyPageNumber lowers it again when that page fails or comes back empty. mList backs the
 * adapter, and tapping a row opens the product detail screen for that entry.
 */
package com.evnovik.bestwealth.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;
import java.util.List;

public class IntentionalCustomerFragment extends BaseFragment implements
		PullToRefreshLayout.OnRefreshListener,LoadMoreHandler,AdapterView.OnItemClickListener {

	private static final String TAG = "IntentionalCustomerFragment";

	private ListView mListView;
	private IntentionalAndProductAdapter mAdapter;
	/**
	 * Page sent with the next request. It starts at 1, is raised in setRequestToServer for
	 * LOADING, and is rolled back in modifyPageNumber.
	 */
	private int mPageNumber = 1;
	/**
	 * Owned by this fragment and shared with mAdapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ProductListModel> mList = new ArrayList<ProductListModel>();
	/**
	 * Set in onAttach, which runs before onCreateView, so it is ready when initView builds the
	 * adapter.
	 */
	private Activity activity;
	private View root;
	private LinearLayout mNoDataFoundLayout;
	/**
	 * Copy of the "which" argument. 1 selects /my_product_list with type "1", 2 keeps the order
	 * list with type "1", and any other value keeps the order list with type "2".
	 */
	private int isCustomer;

	@Override
	public void onAttach(Activity act){
		super.onAttach(act);
		activity = act;
	}
	
	public static IntentionalCustomerFragment newInstance(int i) {
		IntentionalCustomerFragment intentionalCustomerFragment = new IntentionalCustomerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("which", i);
		intentionalCustomerFragment.setArguments(bundle);
		return intentionalCustomerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false, so the fragment manager attaches it to the
		// container.
		root = LayoutInflater.from(getActivity()).inflate(
				R.layout.intentional_customer_fragment, container, false);
		initView();
		return root;
	}

	private void initView() {
		// A fragment created without "which" is treated as 2, the order list with type "1".
		isCustomer = getArguments().getInt("which",2);
		mNoDataFoundLayout = (LinearLayout) root
				.findViewById(R.id.noDataFound);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) root
				.findViewById(R.id.pull);
		ptrl.setOnRefreshListener(this);
		mListView = (ListView) root.findViewById(R.id.list);
		LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) root
				.findViewById(R.id.load);
		loadMoreListViewContainer.setLoadMoreHandler(this);
		mAdapter = new IntentionalAndProductAdapter(activity, mList,isCustomer);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		// The network image retries the first load. startInit skips the retry if a request is
		// already running.
		root.findViewById(R.id.network_ImageView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startInit();
			}
		});
		startInit();
	}
	
	private void parseArgument(){
		isCustomer = getArguments().getInt("which");
	}
	
	/**
	 * 意向客户
	 */
	private void setRequestToServer(final RequestStatus requestStatus) {
		// The argument is read again before each request. Here getInt has no default, so a missing
		// key gives 0, which falls through to type "2".
		parseArgument();
		startAppLoadingAnim();
		// Example: with pages 1 to 3 shown, LOADING asks for page 4. INIT and REFRESH always ask
		// for page 1.
		if (requestStatus == RequestStatus.INIT
				|| requestStatus == RequestStatus.REFRESH) {
			mPageNumber = 1;
		} else if (requestStatus == RequestStatus.LOADING) {
			mPageNumber++;
		}
		String url_mark = "/order/prod_order_list";
		String type = "1";
		if (isCustomer == 1) {
			type = "1";
			url_mark = "/my_product_list";
		}else {
			if(isCustomer == 2){
				type = "1";
			}else{
				type = "2";
			}
		}
		String[] keys = { "memberID", "page", "rows" ,"type"};
		// Rows per page is fixed at 20, and the page number is sent as a decimal string.
		String[] values = { getUserId(), mPageNumber + "", "20", type};
		MyProjectApi.PostEntity postEntity = mApi.getPostEntity(url_mark, keys, values, true);
		GsonRequest<ProductListModel.DataBody> request = new GsonRequest<ProductListModel.DataBody>(postEntity, ProductListModel.DataBody.class,
				new Response.Listener<ProductListModel.DataBody>() {
					@Override
					public void onResponse(ProductListModel.DataBody response) {
					stopAppLoadingAnim();
					try {
						List<ProductListModel> inentionalList = response.getJsonData();

						if (requestStatus == RequestStatus.INIT
								|| requestStatus == RequestStatus.REFRESH) {
							// The old rows are cleared, so an empty or null first page shows the
							// no-data layout.
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
						// Only a non-empty page is appended. Because INIT and REFRESH cleared
						// mList above, a first page is never merged with old rows.
						if (inentionalList != null && inentionalList.size() > 0) {
							mListView.setVisibility(View.VISIBLE);
							mNoDataFoundLayout.setVisibility(View.GONE);
							mList.addAll(inentionalList);
							mAdapter.notifyDataSetChanged();
						} else {
							// An empty load-more page keeps the rows already on screen. The
							// no-data layout appears only when nothing is listed.
							if (mList == null || mList.size() == 0) {
								mListView.setVisibility(View.GONE);
								mNoDataFoundLayout.setVisibility(View.VISIBLE);
							}
						}
						// parseStatus is true only when rows arrived, which lets modifyPageNumber
						// undo the increment for an empty LOADING page.
						modifyPageNumber(RequestResult.SUCCEED, requestStatus,
								inentionalList != null
										&& inentionalList.size() > 0);
						refreshViewOnRequestEnd(RequestResult.SUCCEED,
								requestStatus,
								inentionalList != null
										&& inentionalList.size() > 0);

					} catch (Exception e) {
						e.printStackTrace();
						if (hasBeenDestroyed()) {
							return;
						}
						modifyPageNumber(RequestResult.FAILED, requestStatus,
								true);
						refreshViewOnRequestEnd(RequestResult.FAILED,
								requestStatus, true);
					}
					// Clearing the flag lets the next startInit, onRefresh or onLoadMore send a
					// request.
					setIsRequesting(false);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					stopAppLoadingAnim();
					if (hasBeenDestroyed()) {
						return;
					}
					modifyPageNumber(RequestResult.FAILED, requestStatus, true);
					refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus,
							true);
					setIsRequesting(false);
				}
			});
		mApi.addToRequestQueue(request, IntentionalCustomerFragment.TAG);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes mList directly, because the adapter is built on that same list.
		ProductListModel product = mList.get(position);
		mNavigator.navigateProductDetail(getActivity(),
				product.getProductClassIfyID(), product.getId(),
				product.getProviderID());
	}

	@Override
	public void startInit() {
		super.startInit();
		// The base startInit still runs first. Only the request is skipped while another one is in
		// flight.
		if (isRequesting()) {
			return;
		}
		setIsRequesting(true);
		setRequestToServer(RequestStatus.INIT);
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		if (isRequesting()) {
			return;
		}
		setIsRequesting(true);
		setRequestToServer(RequestStatus.LOADING);
	}

	@Override
	public void onRefresh(PullToRefreshLayout ptrl) {
		if (isRequesting()) {
			return;
		}
		setIsRequesting(true);
		setRequestToServer(RequestStatus.REFRESH);
	}

	/**
	 * 根据刷新状态和请求结果，修改页码
	 * 修改时注意并行请求的影响，避免页码错误
	 * 
	 * @param requestResult
	 * @param requestStatus
	 * @param parseStatus
	 */
	public synchronized void modifyPageNumber(RequestResult requestResult,
			RequestStatus requestStatus, boolean parseStatus) {
		// Worked example: LOADING moves page 3 to 4. If page 4 comes back empty or fails, it
		// returns to 3. If page 4 has rows, it stays at 4. The >= 2 check keeps the page from
		// going below 1. The method is synchronized because it writes the shared page counter.
		if (requestResult == RequestResult.SUCCEED) {
			if (requestStatus == RequestStatus.INIT) {
				// 首次，成功，设置页码为第一页
				mPageNumber = 1;
			} else if (requestStatus == RequestStatus.REFRESH) {
				// 刷新，成功，设置页码为第一页
				mPageNumber = 1;
			} else if (requestStatus == RequestStatus.LOADING && !parseStatus) {
				// 加载更多，此页无数据，保留当前页，减1
				if (mPageNumber >= 2)
					--mPageNumber;
			}
		} else if (requestResult == RequestResult.FAILED) {
			if (requestStatus == RequestStatus.INIT) {
				// 首次，失败，设置页码为第一页
				mPageNumber = 1;
			} else if (requestStatus == RequestStatus.REFRESH) {
				// 刷新，失败，设置页码为第一页
				mPageNumber = 1;
			} else if (requestStatus == RequestStatus.LOADING) {
				// 加载更多，失败，恢复加载前页码
				if (mPageNumber >= 2)
					--mPageNumber;
			}
		}
	}
}
