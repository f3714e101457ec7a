/*
 * Search screen that fetches one list of products (which == 0) or information items (any other
 * which) from the server when it is created. It caches that list as JSON in preferences and lets
 * the user filter it locally while typing. getData reads the cached JSON first and then posts the
 * request, and the input stays disabled until either a response or an error arrives. If the
 * request fails, noDatashow falls back to the cached list. Row clicks come back through
 * getWhichOne, and an EventBus subscription can later open a roadshow chosen before login.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.model.MinePieModel;
import com.evnovik.bestwealth.model.RefreshUi;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.GsonUtil;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchAdapter.OnWhichItemListener {
	/**
	 * Backing list handed to the adapter, which keeps this same object as its visible list until
	 * its first filter result replaces it.
	 */
	private List<MinePieModel.JsonData> mData = new ArrayList<MinePieModel.JsonData>();
	private SearchAdapter mAdapter;
	private EditText mSearchView;
	private ListView mListview;
	/**
	 * Mode from the "which" extra: 0 searches products by short name, and any other value searches
	 * information items by title.
	 */
	private int index;
	private ImageButton mClearBtn;
	/**
	 * Id recorded by getWhichOne for an information item with a non-empty type; onEventMainThread
	 * opens it as a roadshow when it is positive.
	 */
	private long id;
	/**
	 * JSON stored by an earlier successful response, read once in getData; noDatashow falls back
	 * to it.
	 */
	private String json="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		// Unregistered in onDestroy, so RefreshUi events reach onEventMainThread only while the
		// activity exists.
		EventBus.getDefault().register(this);
		index = getIntent().getIntExtra("which", 0);
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.sendScreenView("https://www.app.example/other");
	}

	public void backTofinish(View v) {
		finish();
	}

	private void initview() {

		mSearchView = (EditText) findViewById(R.id.search_content);
		mListview = (ListView) findViewById(R.id.listview);
		mClearBtn = (ImageButton) findViewById(R.id.clear_text);
		mAdapter = new SearchAdapter(this, mData, index, this);
		// Both response paths re-enable the field, so typing is blocked only while the list loads.
		mSearchView.setEnabled(false);
		
		setclickListener();
		getData();
	}

	private void getData() {
		if (index == 0) {
			mSearchView.setHint("输入产品名称进行搜索");
			json=PreferencesUtils.getString(this, "first_search_json");
		} else {
			mSearchView.setHint("输入关键字进行搜索");
			json=PreferencesUtils.getString(this, "second_search_json");
		}
		// The cache is read before the request so that a failed request can still show the stored
		// list.
		setSearchRequest();
	}

	private void setclickListener() {
		mSearchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			// Empty text hides the list and the clear button; any other text shows them and starts
			// the adapter's asynchronous filter, whose result reaches the list through
			// publishResults.
			@Override
			public void afterTextChanged(Editable s) {
				mAdapter.notifyDataSetChanged();
				if (s.length() > 0) {
					String str = s.toString();
					mClearBtn.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.VISIBLE);
					mAdapter.getFilter().filter(str);
				} else {
					mClearBtn.setVisibility(View.GONE);
					mListview.setVisibility(View.GONE);
				}
			}
		});
		// Clear empties the text, which runs afterTextChanged and hides the list again.
		mClearBtn.setOnClickListener(this);
	}

	//显示服务器请求到的数据
	private void setSearchRequest() {
		startAppLoadingAnim();
		// Read while the field is still disabled, so later typing never queries the server again
		// and only filters locally.
		String keyword = mSearchView.getText().toString();
		String[] keys = null, values = null;
		String url = "";
		if (index == 0) {
			url = "/product/partProductList";
			keys = new String[] { "name", "flag" };
			values = new String[] { keyword, "2" };
		} else {
			url = "/information/getInfoContainRoadShow";
			keys = new String[] { "title", "flag" };
			values = new String[] { keyword, "2" };
		}
		MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity(url, keys, values, false);
		GsonRequest<MinePieModel> myReq = new GsonRequest<MinePieModel>(postEntity, MinePieModel.class, new Response.Listener<MinePieModel>() {
			@Override
			public void onResponse(MinePieModel response) {
				mSearchView.setEnabled(true);
				stopAppLoadingAnim();
				showSoftInput();
				try {
					// Status 1 means success; any other status, a null list or null JSON, or any
					// exception below falls back to the cached list.
					if (response.getStatus() == 1) {
						List<MinePieModel.JsonData> lists = response.getDataBody().getJsonData();
						// This local shadows the field, so the field still holds the previously
						// cached JSON while the new list is stored.
						String json=GsonUtil.toJson(lists);
						if (json==null||lists==null) {
							noDatashow();
						}else{
							if (index==0) {
								PreferencesUtils.putString(SearchActivity.this, "first_search_json", json);
							}else{
								PreferencesUtils.putString(SearchActivity.this, "second_search_json", json);
							}
							mAdapter.setData(lists);
							// The list stays hidden after the adapter is set and appears only once
							// the user types.
							mListview.setVisibility(View.GONE);
							mListview.setAdapter(mAdapter);
						}
					} else {
						noDatashow();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.LOGI("返回的数据", e.getLocalizedMessage());
					stopAppLoadingAnim();
					noDatashow();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mSearchView.setEnabled(true);
				stopAppLoadingAnim();
				noDatashow();
			}
		});
		myProjectApi.addToRequestQueue(myReq, "SearchActivity");
	}
	
	//软键盘显示
	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard rather than forcing it open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void noDatashow() {
		// When nothing was cached, this does nothing, and the list keeps no adapter.
		if (!StringUtil.isEmpty(json)) {
			List<MinePieModel.JsonData> lists = (List<MinePieModel.JsonData>) GsonUtil.fromJson(json, new TypeToken<List<MinePieModel.JsonData>>() {});
			if (lists!=null) {
				mAdapter.setData(lists);
				mListview.setVisibility(View.GONE);
				mListview.setAdapter(mAdapter);
			}
		}
	}


	@Override
	public void onClick(View v) {
		mSearchView.setText("");
	}

	// 点击后返回的数据
	@Override
	public void getWhichOne(MinePieModel.JsonData datas) {
		LogUtils.LOGI("getWhichOne", "onclick....  " + datas.getId());
		if (index == 0) {
			// 跳转产品详情
			mNavigator.navigateProductDetail(this,datas.getProductClassIfyID(),datas.getId(),datas.getProviderID());
		} else {
			// Any type other than "-1" is passed to Long.valueOf as the viewpoint category, so it
			// must be numeric.
			String type = datas.getType();
			LogUtils.LOGI("getWhichOne", "type....  " + type);
			//判断是路演还是研报观点
			if (type == null || "".equals(type))
				return;
			// Stored before the login check so that onEventMainThread can open the item later.
			id=datas.getId();
			// Type "-1" is a roadshow, which needs a logged-in user; without one, the login screen
			// opens with Type 600.
			if ("-1".equals(type)) {
				//路演详情
				if (getUserEntity() == null) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("Type", 600);
					startActivity(intent);
				} else {
					mNavigator.navigateRoadshowDetail(this,datas.getId());
				}
			} else {
				//研究观点详情
				mNavigator.navigateStrategyAndViewpoint(this,Long.valueOf(type),datas.getId());
			}
		}
	}

	/**
	 * Left empty; the adapter calls it from the filter's background thread when nothing matches.
	 */
	@Override
	public void showNofoundTips() {
	}
	
	//通知是否可以跳转界面
	public void onEventMainThread(RefreshUi state) {
		// Navigates only when isRefreshUi() is false and getWhichOne has recorded an id.
		if (state != null && !state.isRefreshUi()&&id>0) {
			mNavigator.navigateRoadshowDetail(this,id);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
