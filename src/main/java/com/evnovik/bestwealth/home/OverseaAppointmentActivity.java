/*
 * Shows one overseas product's detail page in a WebView and lets the user book it. The caller
 * passes the page URL, whether the booking bar shows, and a Bundle of string parameters. onCreate
 * copies that Bundle into mParamMap and takes the product id from it, then startInit hides the
 * content and loads the page. The content is revealed by the chrome client once progress reaches
 * 10. A booking click sends a POST through mApi, and the two listener classes handle the reply;
 * both close the same loading dialog opened under TAG.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.ShareModel;
import com.evnovik.bestwealth.ui.BaseWebActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.ToShareUtils;
import com.evnovik.bestwealth.util.WebViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe：境外精选预约详情页面
 */
public class OverseaAppointmentActivity extends BaseWebActivity implements View.OnClickListener{

	/**
	 * Intent extra keys; getCallingIntent writes them and onCreate reads them back, so the two
	 * must use the same constants.
	 */
	private final static String INTENT_EXTRA_PARAM_URL = "Url";// String 
	private final static String INTENT_EXTRA_PARAM_SHOW_View = "Show_View";// Boolean 
	private final static String INTENT_EXTRA_PARAM_BUNDLE= "Bundle";// Bundle

	protected MyProjectApi mApi;

	public final static String TAG = LogUtils.makeLogTag(OverseaAppointmentActivity.class);
	/**
	 * Tag passed to addToRequestQueue for the booking POST.
	 */
	public final static String TAG_REQUEST_CANCEL_1 = TAG + "$" + "1";
	
	private String mUrl;
	private View mContentView;
	private String mProductId;
	/**
	 * String copy of the Bundle extra; it stays null when no Bundle was passed, and getShareModle
	 * then returns null.
	 */
	private Map<String, String> mParamMap;

	/**
	 * Builds the launch Intent; params may be null, and showView decides whether the booking bar
	 * is visible.
	 */
	public static Intent getCallingIntent(Context context,String url,Bundle params,boolean showView) {
		final Intent intent = new Intent(context, OverseaAppointmentActivity.class);
		intent.putExtra(INTENT_EXTRA_PARAM_URL, url);
		intent.putExtra(INTENT_EXTRA_PARAM_BUNDLE, params);
		intent.putExtra(INTENT_EXTRA_PARAM_SHOW_View, showView);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oversea_appointment_avtivity);
		 
		TextView title_textView = (TextView) findViewById(R.id.title_content);
		title_textView.setText(R.string.product_detail);
		
		findViewById(R.id.back).setOnClickListener(this);
		View share_ImageView = findViewById(R.id.share_ImageView);

		mApi = MyProjectApi.getInstance(this);
		Intent intent = getIntent();
		this.mUrl = intent.getStringExtra(INTENT_EXTRA_PARAM_URL);
		// Defaults to true, so the booking bar shows unless the caller passes false.
		boolean showView = intent.getBooleanExtra(INTENT_EXTRA_PARAM_SHOW_View, true);
		Bundle bundle = intent.getBundleExtra(INTENT_EXTRA_PARAM_BUNDLE);
		
		// Bundle.getString yields null for a key whose value is not a String, so such entries are
		// stored as null.
		if(bundle != null){
			mParamMap = new HashMap<String, String>();
			for(String key : bundle.keySet()){
				mParamMap.put(key,bundle.getString(key));
			}	
		}
		
		if(mParamMap != null){
			// Null when there is no Bundle or no "id" key; postAppointment sends whatever value is
			// here.
			mProductId = mParamMap.get("id");
		}
		
		this.mContentView = findViewById(R.id.content);
		this.mWebView = (WebView) findViewById(R.id.web);
		WebViewUtil.set(mWebView, getApplicationContext());
		// The clients must be set before startInit calls loadUrl, or the first load would bypass
		// the progress and link handling below.
		mWebView.setWebViewClient(client);
		mWebView.setWebChromeClient(chromeClient);
		if(showView){
			findViewById(R.id.appointment_Container).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.appointment_Container).setVisibility(View.GONE);
		}
		
		findViewById(R.id.doAppointment_TextView).setOnClickListener(this);
		share_ImageView.setVisibility(View.GONE);
		startInit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.sendScreenView("https://www.company.example/other");
	}
	
	/**
	 * Shows the loading animation and makes the content INVISIBLE before loading mUrl; only
	 * onProgressChanged makes it visible again.
	 */
	@Override
	public void startInit() {
		startAppLoadingAnim();
		hideNetWorkView();
		this.mContentView.setVisibility(View.INVISIBLE);
		this.mWebView.loadUrl(mUrl);
	}
	
	private WebViewClient client = new WebViewClient() {
		
		// Links accepted by StringUtil.isUrl stay in this WebView; any other scheme is handed to
		// the system as an ACTION_VIEW intent. If building or starting that intent throws, for
		// example when no app can open the link, the default WebViewClient handling is used
		// instead.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// 网址在当前WebView中加载，其他链接交给系统处理
				if (StringUtil.isUrl(url)) {
					mWebView.loadUrl(url);
					return true;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,	Uri.parse(url));
					startActivity(intent);
					return true;
				}				
			} catch (Exception e) {
				e.printStackTrace();
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Called repeatedly as the page loads; from 10 percent on, each call stops the
			// animation and shows the content, so these steps run again on later calls.
			if (newProgress >= 10) {
				stopAppLoadingAnim();
				mContentView.setVisibility(View.VISIBLE);
				checkShareNoteView();
			}
		}

	};
	public void checkShareNoteView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.doAppointment_TextView:
			// needToLogin comes from the base class; a user who must log in is sent to the login
			// screen and no request is sent.
			if(needToLogin()){
				mNavigator.navigateLogin(this);
			}else{
				postAppointment();
			}
			
			break;
		case R.id.share_ImageView:
			// The share icon is hidden in onCreate, so this case runs only if something makes that
			// view visible and clickable.
			ShareModel sharemodle= getShareModle();
			if(needToLogin()){
				mNavigator.navigateLogin(this);
			}else{
				ToShareUtils.getInstance(this).ShareToPlatform(this, sharemodle,null);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fills a ShareModel from mParamMap. When decoding gives an empty string, the raw value is
	 * used. For example, a missing "name" would be passed to urlDecode as null.
	 */
	private ShareModel getShareModle(){
		if(mParamMap == null){
			return null;
		}
		String Content = mParamMap.get("content");
		String Name = mParamMap.get("name");
		String content = urlDecode(Content);
		String name = urlDecode(Name);
		ShareModel shareModel = new ShareModel();
		shareModel.memberId = getUserId_2();
		shareModel.shortname = "".equals(name) ? Name : name;
		shareModel.imgUrl = mParamMap.get("shareImg");
		shareModel.description = "".equals(content) ? Content : content;
		shareModel.shareUrl = mParamMap.get("shareurl");
		return shareModel;
	}
	
	
	
	/**
	 * Rewrites each '%' that is not followed by two hex digits as "%25" so URLDecoder does not
	 * reject it. For example, "50%off" becomes "50%25off" and decodes back to "50%off". '+'
	 * decodes to a space. On UnsupportedEncodingException the result is "".
	 */
	private String	urlDecode(String encoded){
		String result = "";
		try {
			result = URLDecoder.decode(encoded.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * 提交境外产品预约
	 */
	public void postAppointment(){
		// Opens the dialog under TAG; each listener's dismissLoading(TAG) closes it, so the two
		// must use the same key.
		showLoading(TAG, R.string.appointmenting);
		AppointmentResponse appointmentResponse = new AppointmentResponse();
		AppointmentError appointmentError = new AppointmentError();
		MyProjectApi.PostEntity postEntity = mApi.postSaveOverseasOrder(getUserId_2(),mProductId);
		GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(
				Request.Method.POST, postEntity.getUrl(), postEntity.getParam(), BasicModel.Result.class,appointmentResponse, appointmentError);
		mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
		
	}
	
	/**
	 * A flag of 1 shows the success toast and any other value shows the failure toast. If reading
	 * the body throws, no toast appears, but the dialog is already closed.
	 */
	public class AppointmentResponse implements Response.Listener<BasicModel.Result> {

		@Override
		public void onResponse(BasicModel.Result response) {
			dismissLoading(TAG);
			try {
				int flag = response.getDataBody().getFlag();
				if (flag == 1) {
					SimpleToast.showToastShort(OverseaAppointmentActivity.this,R.string.oversea_appointment_succeed);
				} else {
					SimpleToast.showToastShort(OverseaAppointmentActivity.this,R.string.appointment_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * On a network or server error only the loading dialog is closed; the user sees no message.
	 */
	public class AppointmentError implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoading(TAG);
		}
	}
}
