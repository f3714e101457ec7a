/*
 * Lists promotion banners of one position type, given by the launching Intent, in a
 * pull-to-refresh list. getDataSet sends a GET for mType, and each request carries its
 * RequestStatus into its own listener pair. INIT and REFRESH replace the adapter data, and LOADING
 * appends to it. A pull-to-refresh is ignored while a request is in flight. Item taps go through
 * goToActivity, which picks a destination from the item's type. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy; in between, a RefreshPromotion event can
 * reopen the last road show chosen here.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.model.ProductPromotionModel;
import com.evnovik.bestwealth.model.RefreshPromotion;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 产品推介
 */
public class PromotionActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

	private PromotionAdapter mAdapter;
	private MyProjectApi mApi;

	private static final String INTENT_EXTRA_PARAM_TYPE = "Type";
	private static final String INTENT_EXTRA_PARAM_TITLE = "Title";
	public static final String TAG = LogUtils.makeLogTag(PromotionActivity.class);
	/**
	 * Tag passed to addToRequestQueue for the list GET.
	 */
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$" + "1";
	
	private ListView mListView;
	private String mType;
	private String mTitle;
	private PullToRefreshLayout mPullView;
	/**
	 * Road show id remembered by goToActivity for onEventMainThread; 0 means none has been chosen.
	 */
	private long roadShowID = 0;
	
	public static Intent getCallingIntent(Context context, String title,String type) {
		Intent intent = new Intent(context, PromotionActivity.class);
		intent.putExtra(INTENT_EXTRA_PARAM_TITLE, title);
		intent.putExtra(INTENT_EXTRA_PARAM_TYPE, type);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.promotion_activity);
		// Registration must happen before any RefreshPromotion event can be delivered; it is
		// undone in onDestroy.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		this.mTitle = intent.getStringExtra(INTENT_EXTRA_PARAM_TITLE);
		this.mType = intent.getStringExtra(INTENT_EXTRA_PARAM_TYPE);
		
		TextView title_textView = (TextView) findViewById(R.id.title_content);

		title_textView.setText(mTitle);
		findViewById(R.id.back).setOnClickListener(this);

        mApi = MyProjectApi.getInstance(this);

        mPullView = (PullToRefreshLayout) findViewById(R.id.pull);
        mPullView.setOnRefreshListener(this);
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new PromotionAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        startInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.sendScreenView("https://www.company.example/other");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onNetworkClick() {
		startInit();
	}
	@Override
	public void startInit() {
		super.startInit();
		getDataSet(RequestStatus.INIT);
	}
	
	/**
	 * The status is stored in the listener objects, so each reply is handled according to the
	 * request that caused it and not the screen's current state.
	 */
	public void getDataSet(RequestStatus status){
		StrategyResponse mStrategyResponse = new StrategyResponse(status);
		StrategyError mStrategyError = new StrategyError(status);
		MyProjectApi.GetEntity strategyList = mApi.getPositionList(mType);
		GsonRequest<ProductPromotionModel.Result> strategy = new GsonRequest<ProductPromotionModel.Result>(
				Request.Method.GET, strategyList.getUrl(), ProductPromotionModel.Result.class, mStrategyResponse, mStrategyError);
		mApi.addToRequestQueue(strategy, TAG_REQUEST_CANCEL_1);
	}
	
	public class StrategyResponse implements Response.Listener<ProductPromotionModel.Result> {
		private RequestStatus status;
		
		public StrategyResponse(RequestStatus status) {
			this.status = status;
		}
		
		@Override
		public void onResponse(ProductPromotionModel.Result response) {
			try {
				List<ProductPromotionModel> mList = response.getDataBody().getJsonData();
				// True only when the list is non-null and non-empty; refreshViewOnRequestEnd gets
				// this value.
				boolean hasData = mList == null || mList.size() == 0 ? false : true;
				refreshViewOnRequestEnd(RequestResult.SUCCEED, status, hasData);

				// INIT and REFRESH replace the adapter list and invalidate the views; LOADING
				// appends and only reports a change.
				if (status == RequestStatus.INIT) {
					mAdapter.notifyDataSet(mList);
					mAdapter.notifyDataSetInvalidated();
				} else if (status == RequestStatus.REFRESH) {
					mAdapter.notifyDataSet(mList);
					mAdapter.notifyDataSetInvalidated();
				} else if (status == RequestStatus.LOADING) {
					mAdapter.addDataSet(mList);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Once the activity is destroyed, the view is not touched; this return also skips
				// the setIsRequesting(false) call below.
				if (hasBeenDestroyed())
					return;
				refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
			}
			// Clears the flag set by onRefresh so that the next pull can start a request.
			setIsRequesting(false);
		}
	}
	
	public class StrategyError implements Response.ErrorListener {
		private RequestStatus status;
		
		public StrategyError(RequestStatus status) {
			this.status = status;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (hasBeenDestroyed())
				return;
			refreshViewOnRequestEnd(RequestResult.FAILED, status, true);
			setIsRequesting(false);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout view) {
		// Prevents overlapping refreshes; the flag is cleared by whichever listener answers.
		if(isRequesting()){
			return;
		}
		setIsRequesting(true);
		getDataSet(RequestStatus.REFRESH);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int headerViewsCount = mListView.getHeaderViewsCount();
		int count = mAdapter.getCount();
		// List positions include header views, so they are shifted before indexing the adapter.
		// For example, with one header, position 0 is ignored and position 3 opens item 2.
		if (position < headerViewsCount || position - headerViewsCount >= count) {
			return;
		}
		goToActivity(this, mAdapter.getItem(position - headerViewsCount));
	}
	
	/**
	 * Any exception, such as a NumberFormatException from a non-numeric id, is caught and the tap
	 * does nothing.
	 */
	private void goToActivity(Context context, ProductPromotionModel item){
		try {
			int type = item.getType();
			ProductPromotionModel.ParamMap paramMap = item.getParamMap();
			if(type == 8){
				//项目详情
				if (paramMap != null) {
					long id = Long.parseLong(paramMap.getProductClassIfyID());
					long pid = Long.parseLong(paramMap.getProductID());
					long ivid = Long.parseLong(paramMap.getProviderID());					
					// The id values come from ParamMap strings and are parsed to long.
					mNavigator.navigateProductDetail(context, id, pid, ivid);//第一个id传的是项目分类的id
				}				
			}else if(type == 9){
				//策略观点
				if (paramMap != null) {
					long id = Long.parseLong(paramMap.getInformationID());
					long infoType = Long.parseLong(paramMap.getType());
					mNavigator.navigateStrategyAndViewpoint(context,infoType,id);
				}
			}else if(type == 10){
				//发起路演
				if (paramMap != null) {
					long id = Long.parseLong(paramMap.getRoadShowID());
					roadShowID = id;
				}
				if(roadShowID == 0){
					return ;
				}
				// A user who is not logged in is sent to LoginActivity with "Type" 800, and
				// roadShowID stays set for onEventMainThread.
				if (getUserEntity() == null) {// 未登录
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("Type", 800);
					context.startActivity(intent);
				} else {
					mNavigator.navigateRoadshowDetail(context, roadShowID);
				}
			}else{
				String url = item.getUrl();
				if (null == url || "".equals(url)) {
					return;
				}
				// Only these two mType values lead anywhere; for any other type, a URL item does
				// nothing.
				if("cfba_index_client_activity".equals(mType)){
					mNavigator.navigatePromotionDetail(this, item.getTitle(), url);					
				}else if("cfba_index_warmup".equals(mType)){
					mNavigator.navigateNewProductDetail(this, item.getTitle(), url,item.getDataID());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called on the main thread by EventBus. When the event's isRefreshUi is true and a road show
	 * id is remembered, that road show's detail screen opens.
	 */
	public void onEventMainThread(RefreshPromotion refreshForSuccessPayAndUpDateList) {
		if(refreshForSuccessPayAndUpDateList != null && refreshForSuccessPayAndUpDateList.isRefreshUi() && roadShowID > 0){
			mNavigator.navigateRoadshowDetail(PromotionActivity.this, roadShowID);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
