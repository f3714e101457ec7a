/*
 * Shows a titled web page whose title and URL come from the launching Intent. startInit shows the
 * loading animation and loads mUrl. The chrome client stops the animation once progress reaches
 * 10, and the network-retry callback calls startInit again. Every link the page opens is loaded in
 * the same WebView.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseWebActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.WebViewUtil;

public class PromotionDetailActivity extends BaseWebActivity implements View.OnClickListener{

	private final static String INTENT_EXTRA_PARAM_URL = "Url";// String 
	private final static String INTENT_EXTRA_PARAM_TITLE = "Title";// String 
	
	private String mUrl;
	private String mTitle;
	
	
	/**
	 * The title and URL are read back in onCreate under the same keys.
	 */
	public static Intent getCallingIntent(Context context,String title,String url) {
		final Intent intent = new Intent(context, PromotionDetailActivity.class);
		intent.putExtra(INTENT_EXTRA_PARAM_TITLE, title);
		intent.putExtra(INTENT_EXTRA_PARAM_URL, url);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oversea_avtivity);
		TextView title = (TextView) findViewById(R.id.title_content);
		findViewById(R.id.back).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.web);
		WebViewUtil.set(mWebView,getApplicationContext());
		
		Intent intent = getIntent();
		mTitle = intent.getStringExtra(INTENT_EXTRA_PARAM_TITLE);
		mUrl = intent.getStringExtra(INTENT_EXTRA_PARAM_URL);
		title.setText(mTitle);
		// Set before startInit so that the first load already uses these clients.
		mWebView.setWebViewClient(client);
		mWebView.setWebChromeClient(chromeClient);
		startInit();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.sendScreenView("https://www.company.example/other");
	}
	
	@Override
	public void startInit() {
		startAppLoadingAnim();
		hideNetWorkView();
		mWebView.loadUrl(mUrl);
	}
	
	private WebViewClient client = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL is loaded in this WebView, including non-web schemes, since none is handed
			// to another app.
			view.loadUrl(url);
			return true;
		}
	};
	
	private WebChromeClient chromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Fires for each progress update of at least 10, so the animation may be stopped more
			// than once.
			if (newProgress >= 10) {
				stopAppLoadingAnim();
			}
		}

	};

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

}
