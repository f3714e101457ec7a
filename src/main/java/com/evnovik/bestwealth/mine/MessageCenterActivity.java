/*
 * Message center screen: a pull-to-refresh list with a load-more container, a title bar whose back
 * button closes the activity, and a single request for the member's data. The list adapter is
 * created with null data and uses this activity as its delete listener. On creation, the request
 * posts memberID, the page and 20 rows to /clients and parses the reply as a CustomerModel. The
 * request flag is cleared in both the success and error callbacks, and the error path shows a
 * network error toast.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.CustomerModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.MyProjectApi;

public class MessageCenterActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, LoadMoreHandler, AdapterView.OnItemClickListener,
		MessageCenterAdapter.OnDeleteWhichOneListener {

	private static final String TAG = "MessageCenterActivity";
	/**
	 * Sent as the "page" parameter. Nothing in this class changes it from 1.
	 */
	private int page = 1;
	private LinearLayout mNoDataFoundLayout;
	private int which;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);
		initview();
	}

	private void initview() {
		mNoDataFoundLayout = (LinearLayout) findViewById(R.id.noDataFound);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.pull);
		ptrl.setOnRefreshListener(this);
		LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load);
		// The default footer is installed before the handler is attached. The container reports
		// reaching the end of the list through onLoadMore.
		loadMoreListViewContainer.useDefaultFooter();
		loadMoreListViewContainer.setLoadMoreHandler(this);
		// The views and title are set up before the request is sent, so they exist by the time a
		// response arrives.
		setView();
		getDataFromServer();
	}

	private void setView() {
		ListView mListView = (ListView) findViewById(R.id.list);

		TitleView mTitleView = (TitleView) findViewById(R.id.titleView);
		mTitleView.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView.setOnItemClickListener(this);
		// The adapter starts with null data, and delete taps on a row are reported to
		// OnClickDeleteItem with the row's item and position.
		mListView.setAdapter(new MessageCenterAdapter(this, null, this));

		setTitleview(mTitleView, R.drawable.ic_back_white_bg,
				getResources().getString(R.string.message_center),
				getResources().getColor(R.color.app_body_text_8),
				-1);
	}

	private void getDataFromServer() {
		String[] Keys = new String[] { "memberID", "page", "rows" };
		// memberID comes from getUserId_2, the page is the current page number as a string, and
		// rows is fixed at 20.
		String[] values = new String[] { getUserId_2(), page + "", "20" };

		MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity("/clients", Keys,
				values, true);
		GsonRequest<CustomerModel> request = new GsonRequest<CustomerModel>(
				postEntity, CustomerModel.class,
				new Response.Listener<CustomerModel>() {

					@Override
					public void onResponse(CustomerModel response) {
						// The flag is cleared before the response is read, so an exception while
						// handling it cannot leave the flag set.
						setIsRequesting(false);
						try {
							response.getStatus();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						setIsRequesting(false);
						// Failures are reported only through showNetworkErrorToast. The list is
						// not touched.
						showNetworkErrorToast(error);
					}
				});

		// The request is queued under this class's TAG.
		myProjectApi.addToRequestQueue(request, TAG);
	}

	@Override
	public void onRefresh(PullToRefreshLayout ptrl) {
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.sendScreenView("https://www.app.example/other");
	}

	@Override
	public void OnClickDeleteItem(String item, int pos) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
