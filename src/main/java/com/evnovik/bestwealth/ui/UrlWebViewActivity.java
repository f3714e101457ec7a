/*
 * Loads one url in a WebView under a title bar with a back button, taking the url and title from
 * the Intent built by getCallingIntent. onCreate wires the WebView to the client and
 * mProgressChromeClient inherited from BaseWebActivity. When the promotion flag is set, onCreate
 * also exposes the activity to page scripts and requests the running promotion into mModel.
 * startInit performs the load, both at creation and when the network retry view is tapped.
 */
package com.evnovik.bestwealth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.UserPromotionModel;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.WebViewUtil;

/**
 * Shows the web page at a full url under the given title. A registration promotion page also
 * gets this activity as its "H5OperateClient" script object (member id, phone, share, close).
 */
public class UrlWebViewActivity extends BaseWebActivity implements View.OnClickListener {

    private static final String INTENT_EXTRA_PARAM_URL = "Url";
    private static final String INTENT_EXTRA_PARAM_TITLE = "Title";
    private static final String INTENT_EXTRA_PARAM_IS_REGISTER_PROMOTION = "Is_Register_Promotion";

    private String mUrl;

    /**
     * onCreate reads the three extras back under the same keys; isRegisterPromotion false gives a
     * plain page with no script object.
     */
    public static Intent getCallingIntent(Context context, String url, String title, boolean isRegisterPromotion) {
        Intent intent = new Intent(context, UrlWebViewActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_URL, url);
        intent.putExtra(INTENT_EXTRA_PARAM_TITLE, title);
        intent.putExtra(INTENT_EXTRA_PARAM_IS_REGISTER_PROMOTION, isRegisterPromotion);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_web_activity);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(INTENT_EXTRA_PARAM_URL);
        ((TextView) findViewById(R.id.title_content)).setText(intent.getStringExtra(INTENT_EXTRA_PARAM_TITLE));
        findViewById(R.id.back).setOnClickListener(this);
        View closeView = findViewById(R.id.close);
        // The close view may be absent from this layout, hence the null check; when present it is
        // hidden, so the title bar offers only back.
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
        mWebView = (WebView) findViewById(R.id.web);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // WebViewUtil configures the WebView before the clients are set and before any url is
        // loaded.
        WebViewUtil.set(mWebView, getApplicationContext());
        mWebView.setWebViewClient(client);
        mWebView.setWebChromeClient(mProgressChromeClient);
        if (intent.getBooleanExtra(INTENT_EXTRA_PARAM_IS_REGISTER_PROMOTION, false)) {
            // The interface is added before startInit loads the url, so the page finds
            // H5OperateClient from its first load, while mModel stays unset until the promotion
            // response arrives.
            mWebView.addJavascriptInterface(this, "H5OperateClient");
            getPromotion();
        }
        setCanGoBack(true);
        startInit();
    }

    /**
     * The running sign-up promotion is what the page's appShare shares (config1 picture, config2
     * title, describe).
     */
    private void getPromotion() {
        // Asks for promotion type "1"; the request goes into the queue tagged with this class's
        // name.
        MyProjectApi.GetEntity api = myProjectApi.getUserPromotion("1");
        myProjectApi.addToRequestQueue(new GsonRequest<>(Request.Method.GET, api.getUrl(), UserPromotionModel.Result.class,
                new Response.Listener<UserPromotionModel.Result>() {
                    @Override
                    public void onResponse(UserPromotionModel.Result response) {
                        // A null response or dataBody leaves mModel as it was; the error listener
                        // is null, so a failed request also leaves it unchanged.
                        if (response != null && response.getDataBody() != null) {
                            mModel = response.getDataBody().getJsonData();
                        }
                    }
                }, null), UrlWebViewActivity.class.getName());
    }

    @Override
    public void onNetworkClick() {
        startInit();
    }

    @Override
    public void startInit() {
        super.startInit();
        // The base class is told the init request succeeded before the load starts, since this
        // screen's only content is the page load itself.
        refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id is ignored.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
