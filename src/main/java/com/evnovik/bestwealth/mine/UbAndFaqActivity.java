/*
 * Shows one web page chosen by intent extras, and swaps it for a plane image while offline.
 * onCreate registers connectionReceiver, reads the resource base resUrl, and then runs initview.
 * initview sets the title from "which", may point webUrl at the survey page, and either loads the
 * page at once or leaves loading to the receiver. initWebview turns a relative webUrl into an
 * absolute one, ties page start and finish to the loading animation, and records isWebviewInited,
 * so later connectivity broadcasts and pull-to-refresh only reload webUrl. resUrl must be read
 * before initview, because both setWebView and initWebview build URLs from it.
 */
package com.evnovik.bestwealth.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseWebActivity;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.H5OperateClient;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.WebViewUtil;

/**
 * Hosts a web page whose title, and for RISK_SURVEY also its page, is chosen by the "which" extra.
 * Pull-to-refresh and connectivity changes reload webUrl.
 */
public class UbAndFaqActivity extends BaseWebActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Values of the "which" extra. Any other value, including the -1 used when the extra is
     * absent, falls to the default branch and leaves the title unset.
     */
    public static final int REPORT_PREVIEW = 0;
    public static final int NET_VALUE_HISTORY = 1;
    public static final int RISK_SURVEY = 3;
    private TitleView mTitleview;
    /**
     * Holds the "url" extra after initview, which may be replaced by the survey page or prefixed
     * with resUrl; every load and reload uses it.
     */
    private String webUrl = "";
    private ImageView mPlaneFlyAway;
    /**
     * The last state seen by the receiver. It starts true, so at creation only the live check in
     * initview decides.
     */
    private boolean isNetworkConnected = true;
    /**
     * Set once initWebview has run, so the receiver can choose between first-time setup and a
     * plain reload.
     */
    private boolean isWebviewInited = false;
    /**
     * Base prepended to relative page paths; it is read from preferences in onCreate.
     */
    private String resUrl;
    /**
     * On each connectivity broadcast, decides between online and offline and shows either the web
     * view or the placeholder image.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.
                    getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.
                    getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Treated as offline only when both the mobile and the Wi-Fi info exist and both
            // report disconnected; if either is null, the else branch runs and the page is loaded.
            if ((mobNetInfo != null && !mobNetInfo.isConnected())
                    && (wifiNetInfo != null && !wifiNetInfo.isConnected())) {
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                    mPlaneFlyAway.setVisibility(View.VISIBLE);
                }
                isNetworkConnected = false;
            } else {
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                    mPlaneFlyAway.setVisibility(View.GONE);
                    // A setup deferred by an offline start happens here; a view that is already
                    // set up just reloads webUrl.
                    if (!isWebviewInited) {
                        initWebview();
                    } else {
                        mWebView.loadUrl(webUrl);
                    }
                }
                isNetworkConnected = true;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_webview_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered before initview so that changes after creation are caught; the matching
        // unregister is in onDestroy.
        registerReceiver(connectionReceiver, intentFilter);
        resUrl = PreferencesUtils.getResUrl(UbAndFaqActivity.this);
        initview();
        back();
    }

    private void initview() {
        mTitleview = (TitleView) findViewById(R.id.titleView);
        mWebView = (WebView) findViewById(R.id.webViews);
        // -1 marks a missing extra and selects the default branch of the switch.
        int intExtra = getIntent().getIntExtra("which", -1);
        webUrl = getIntent().getStringExtra("url");
        mPlaneFlyAway = (ImageView) findViewById(R.id.plane_fly_away);
        switch (intExtra) {
            case REPORT_PREVIEW:
                setTitleview(mTitleview, R.drawable.ic_back_white_bg, "预览产品报告", getResources().getColor(R.color.app_body_text_8), -1);
                break;
            case NET_VALUE_HISTORY:
                setTitleview(mTitleview, R.drawable.ic_back_white_bg, "历史净值", getResources().getColor(R.color.app_body_text_8), -1);
                break;
            case RISK_SURVEY:
                setTitleview(mTitleview, R.drawable.ic_back_white_bg, "投资者风险问卷调查", getResources().getColor(R.color.app_body_text_8), -1);

                // Must run before initWebview below, because it rewrites the webUrl that
                // initWebview loads and adds the script bridge before the first page loads.
                setWebView();
                break;

            default:
                break;
        }
        // Both the helper's live check and the receiver flag must report online; otherwise the
        // placeholder shows and loading waits for the receiver.
        if (!isNetworkConnected(this) || !isNetworkConnected) {
            mWebView.setVisibility(View.GONE);
            mPlaneFlyAway.setVisibility(View.VISIBLE);
        } else {
            initWebview();
        }
    }

    /**
     * For the survey, points webUrl at the survey page under resUrl when resUrl is non-empty, and
     * otherwise keeps the "url" extra. It also exposes an H5OperateClient to the page's script
     * under the name H5OperateClient.
     */
    private void setWebView() {
        if (!StringUtil.isEmpty(resUrl))
            webUrl = resUrl + "/style/static/surveyapp.html";
        mWebView.addJavascriptInterface(new H5OperateClient(this), "H5OperateClient");
    }

    /**
     * Routes the title bar's back view to onClick; it needs mTitleview, so it runs after initview.
     */
    private void back() {
        mTitleview.getBack().setOnClickListener(UbAndFaqActivity.this);
    }


    /**
     * 开始加载时的控制
     */
    private void initWebview() {
        // Any URL starting with "http", including "https", is left as it is. Otherwise, with
        // resUrl "R" and webUrl "/p.html", the result is "R/p.html". webUrl must be non-null here.
        if (!webUrl.startsWith("http"))
            webUrl = resUrl + webUrl;
        WebViewUtil.set(this, mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopAppLoadingAnim();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startAppLoadingAnim();
            }
        });
        // Set before the load, so a broadcast that arrives during loading reloads the page rather
        // than repeating the setup.
        isWebviewInited = true;
        mWebView.loadUrl(webUrl);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes the activity even when the page has history, unlike the
        // title back button handled in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (mWebView != null) {
            mWebView.loadUrl(webUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Steps back through the web history first, and closes the activity only when there is
            // no history left.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning from another screen counts again.
        AnalyticsHelper.sendScreenView("https://www.app-site.example/other");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // connectionReceiver is set when the object is created, so the unregister below always
        // runs.
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }
}
