/*
 * Shows the overseas product list in a WebView and hands every link the page follows to the
 * overseas booking screen instead of loading it in place. The list URL is read from preferences,
 * with a built-in default when none is stored. The back button and the system back key step back
 * through the WebView history before leaving the activity.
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
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.WebViewUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class OverseaActivity extends BaseWebActivity implements View.OnClickListener {
	private String mUrl;

	private WebViewClient client = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (StringUtil.isUrl(url)) {
				try {
					URL webURL = new URL(url);
					Map<String, String> params = StringUtil.getUrlParams(webURL.getQuery());
					// String.replace removes every occurrence, so a path such as
					// host/hwProduct/detail?id=5 becomes host/detail?id=5 before it is passed on.
					url = url.replace("/hwProduct", "");
					Bundle bundle = new Bundle();
					for (String key : params.keySet()) {
						bundle.putString(key, params.get(key));
					}
					mNavigator.navigateOverseaAppointment(OverseaActivity.this, url, bundle, params.containsKey("id"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

	};

	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Stops the animation once the page reports 10 percent progress rather than waiting
			// for the full load.
			if (newProgress >= 10) {
				stopAppLoadingAnim();
			}
		}

	};

	public static Intent getCallingIntent(Context context) {
		return new Intent(context, OverseaActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oversea_avtivity);
		TextView title = (TextView) findViewById(R.id.title_content);
		title.setText(R.string.overseas);
		findViewById(R.id.back).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.web);
		WebViewUtil.set(mWebView, getApplicationContext());
		// Falls back to the default list address when the preference is empty or missing.
		mUrl = PreferencesUtils.getString(this, "overseasProductList");
		if (StringUtil.isEmpty(mUrl)) {
			mUrl = "http://m.demo-portal.example/Mobile/dhtml/overseas/productOverSeasList";
		}
		mWebView.setWebViewClient(client);
		mWebView.setWebChromeClient(chromeClient);
		startInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.sendScreenView("https://www.demo-site.example/other");
	}

	@Override
	public void startInit() {
		startAppLoadingAnim();
		hideNetWorkView(); // 加载错误时显示的网络连接界面
		// 加载的页面
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Routed through onBackPressed so the on-screen back button also steps back in the
			// WebView history first.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetworkClick() {
		startInit();
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();
	}
}
