/*
 * Hosts a web risk questionnaire in a WebView and, once the page signals it is done, requests the
 * risk result from the server and opens the result screen. onCreate reads the extras written by
 * getCallingIntent, sets up the title bar and the WebView, and registers this activity as the
 * script object "H5OperateClient" so the page can call getVipId and closeActivity. closeActivity
 * queues a Volley request whose listeners store the parsed model in mSelfModel and send message 1
 * or 0 to a MyHandler. On 1 the handler opens the result activity and finishes this one with
 * RESULT_OK; on 0 it shows a tip. When isSelf is set, the back button is hidden and the hardware
 * back key is swallowed.
 */
package com.evnovik.bestwealth.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.SelfRiskResultModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.BaseWebActivity;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.WebViewUtil;

import java.lang.ref.WeakReference;

/**
 * 测评内容Web页
 *
 */
public class EvaluatingContainerActivity extends BaseWebActivity implements View.OnClickListener {

	public static final String TAG = LogUtils.makeLogTag(EvaluatingContainerActivity.class);

	/**
	 * Cancel tags for queued requests; getSelfResult queues its request under the second one.
	 */
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
	public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";

	protected static final String INTENT_EXTRA_PARAM_TITLE = "Title";
	protected static final String INTENT_EXTRA_PARAM_URL = "Url";
	protected static final String INTENT_EXTRA_PARAM_CLIENT_ID = "Client_Id";
	protected static final String INTENT_EXTRA_PARAM_SHOW_CLOSE_BUTTON = "Close";
	protected static final String INTENT_EXTRA_PARAM_IS_SELF = "Is_Self";
	/**
	 * Carries an Intent that this screen never uses itself, only forwards unchanged to the result
	 * screen.
	 */
	protected static final String INTENT_EXTRA_PARAM_MAIN_INTENT = "Main_Intent";

	protected String mTitle;
	protected boolean mIsShowCloseButton;
	private String mUrl;
	private String clientId;
	private boolean isSelf;
	private Intent mainIntent;
	private SelfRiskResultModel mSelfModel;
	public static final int REQUEST_CODE_CLIENT_EVALUATING = 600;

	/**
	 * Keys here must match the ones onCreate reads back; boolean extras that are absent default to
	 * false there.
	 */
	public static Intent getCallingIntent(Context context, String title,String url,String clientId,boolean isShowCloseButton,boolean isSelf,Intent mainIntent) {
		Intent intent = new Intent(context, EvaluatingContainerActivity.class);
		intent.putExtra(INTENT_EXTRA_PARAM_TITLE, title);
		intent.putExtra(INTENT_EXTRA_PARAM_URL, url);
		intent.putExtra(INTENT_EXTRA_PARAM_CLIENT_ID, clientId);
		intent.putExtra(INTENT_EXTRA_PARAM_SHOW_CLOSE_BUTTON, isShowCloseButton);
		intent.putExtra(INTENT_EXTRA_PARAM_IS_SELF, isSelf);
		intent.putExtra(INTENT_EXTRA_PARAM_MAIN_INTENT, mainIntent);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_web_activity);
		Intent intent = getIntent();
		mTitle = intent.getStringExtra(INTENT_EXTRA_PARAM_TITLE);
		mUrl = intent.getStringExtra(INTENT_EXTRA_PARAM_URL);
		clientId = intent.getStringExtra(INTENT_EXTRA_PARAM_CLIENT_ID);
		mIsShowCloseButton = intent.getBooleanExtra(INTENT_EXTRA_PARAM_SHOW_CLOSE_BUTTON, false);
		isSelf = intent.getBooleanExtra(INTENT_EXTRA_PARAM_IS_SELF,false);
		mainIntent = intent.getParcelableExtra(INTENT_EXTRA_PARAM_MAIN_INTENT);
		((TextView)findViewById(R.id.title_content)).setText(mTitle);
		findViewById(R.id.back).setOnClickListener(this);
		View closeView = findViewById(R.id.close);
		if (mIsShowCloseButton) {
			if (closeView != null) {
				closeView.setVisibility(View.VISIBLE);
				closeView.setOnClickListener(this);
			}
		} else {
			if (closeView != null) {
				closeView.setVisibility(View.GONE);
			}
		}
		mWebView = (WebView) findViewById(R.id.web);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The WebView must be configured and given its client and script bridge before startInit
		// loads the first page.
		WebViewUtil.set(mWebView,getApplicationContext());
		mWebView.setWebViewClient(client);
		// Page script reaches this activity's methods annotated with @JavascriptInterface, such as
		// getVipId and closeActivity, through this object name.
		mWebView.addJavascriptInterface(this, "H5OperateClient");
		startInit();
		if (isSelf) {
			findViewById(R.id.back).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.back).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNetworkClick() {
		startInit();
	}

	/**
	 * Sends the result request and returns at once; the outcome arrives later on
	 * SelfResultResponse or SelfResultError.
	 */
	public void getSelfResult() {
		SelfResultResponse response = new SelfResultResponse();
		SelfResultError errorListener = new SelfResultError();
		MyProjectApi.PostEntity postEntity = myProjectApi.getSelfRiskResult(getUserId_2());
		GsonRequest request = new GsonRequest<SelfRiskResultModel.Result>(Request.Method.POST, postEntity.getUrl(), postEntity.getParam(), SelfRiskResultModel.Result.class, response, errorListener);
		myProjectApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_2);
	}

	@Override
	@JavascriptInterface
	public void closeActivity() {
		// Despite the name this does not finish the activity; finishing happens in MyHandler only
		// after a non-null result has arrived.
		getSelfResult();
	}

	@JavascriptInterface
	public String getVipId() {
		// Page script gets "" instead of the raw value whenever StringUtil.isEmpty reports
		// clientId empty.
		if (!StringUtil.isEmpty(clientId)) {
			return clientId;
		} else {
			return "";
		}
	}

	@Override
	public void startInit() {
		// Also the retry path, because onNetworkClick calls it again after a network failure.
		super.startInit();
		refreshViewOnRequestEnd(RequestResult.SUCCEED,RequestStatus.INIT,false);
		mWebView.setWebChromeClient(mProgressChromeClient);
		// The page URL is plain concatenation of host and path, so host "H" with mUrl "/risk"
		// loads "H/risk"; any separator must already be in one of the two parts.
		String hostUrl = PreferencesUtils.getString(this, "resourceUrl");
		if (StringUtil.isEmpty(hostUrl)) {
			hostUrl = getResources().getString(R.string.picture_host_name);
		}
		String url = hostUrl + mUrl;
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.back || id == R.id.close) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key in self mode leaves only the page itself as a way out.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSelf) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
	 * activity alive and is simply dropped if it has been collected.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<EvaluatingContainerActivity> mActivityReference;

		public MyHandler(EvaluatingContainerActivity activity) {
			mActivityReference = new WeakReference<EvaluatingContainerActivity>(activity);
		}

		@Override
		public synchronized void handleMessage(Message msg) {
			try {
				final EvaluatingContainerActivity activity = mActivityReference.get();
				if (activity == null) {
					return;
				}

				// Message 1 means mSelfModel holds a result; 0 means the request failed or
				// returned no data.
				if (msg.what == 1) {
					// The risk id is cached on the shared UserEntity only when a user is logged
					// in.
					if(!activity.needToLogin()) {
						UserEntity.getEntity().setRiskID(activity.mSelfModel.getRiskID());
					}
					// The numeric risk id is turned into a String by concatenating it with "".
					activity.mNavigator.navigateEvaluatingContainerResultActivity(activity,""+activity.mSelfModel.getRiskID() ,
							activity.mUrl,activity.mSelfModel.getRiskName(),activity.mSelfModel.getRiskMessage(),
							activity.clientId,activity.isSelf,activity.mainIntent,REQUEST_CODE_CLIENT_EVALUATING);
					// RESULT_OK lets a result screen that started this questionnaire finish itself
					// too, leaving only the new result on the stack.
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else if (msg.what == 0) {
					activity.showMessage(activity.getApplicationContext(),activity.getString(R.string.tip_evaluating_1));
				}
			} catch (Exception ex) {
				// Any failure here, such as a null model field, is logged and the message is
				// otherwise ignored.
				ex.printStackTrace();
			}
		}
	}

	private class SelfResultResponse implements Response.Listener<SelfRiskResultModel.Result> {
		@Override
		public void onResponse(SelfRiskResultModel.Result response) {
			try {
				// Skips the work if the activity has already been destroyed while the request was
				// in flight.
				if(hasBeenDestroyed()) {
					return;
				}

				// A null data body throws here; the catch below turns that into message 0, the
				// same as an error response.
				mSelfModel =response.getDataBody().getJsonData();
				if(null != mSelfModel) {
					new MyHandler(EvaluatingContainerActivity.this).sendEmptyMessage(1);
				} else {
					new MyHandler(EvaluatingContainerActivity.this).sendEmptyMessage(0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				new MyHandler(EvaluatingContainerActivity.this).sendEmptyMessage(0);
			}
		}
	}

	private class SelfResultError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			new MyHandler(EvaluatingContainerActivity.this).sendEmptyMessage(0);
		}
	}
}
