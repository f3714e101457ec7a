/*
 * Shows the user agreement in a WebView. onCreate makes the status bar translucent on KitKat and
 * newer, binds the WebView and the OK button, and then calls startInit. startInit calls
 * getUserProtocol, which queues a GET for the agreement. ProtocolResponse takes the content from
 * the result and loads it into the WebView. ProtocolError reports the failure. Both callbacks
 * report the end of the request to refreshViewOnRequestEnd first. The OK button only closes the
 * screen.
 */
package com.evnovik.bestwealth.login;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.AgreementModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.WebViewUtil;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(UserProtocolActivity.class);
    /**
     * Queue tag that getUserProtocol passes with the agreement request.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    private MyProjectApi mApi;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.user_protocol_activity);
        mApi = MyProjectApi.getInstance(this);

        mWebView = (WebView) findViewById(R.id.content);
        WebViewUtil.set(mWebView, getApplicationContext());

        findViewById(R.id.ok_TextView).setOnClickListener(this);

        // Runs last because the response callback writes into mWebView and the request uses mApi,
        // so both must already be assigned.
        startInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.sample-finance.example/other");
    }

    @Override
    public void startInit() {
        super.startInit();
        getUserProtocol();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_TextView:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Attached only in onResponse, after the content has been loaded, so links are kept inside
     * this WebView only once an agreement is shown.
     */
    private WebViewClient webviewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);// 使用当前WebView处理跳转
            return true;// true表示此事件在此处被处理，不需要再广播
        };
    };

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * @explain 用户协议接口
     */
    public void getUserProtocol() {
        ProtocolResponse response = new ProtocolResponse();
        ProtocolError error = new ProtocolError();

        // Only the URL of this entity is used, since a GET request carries no body parameters.
        MyProjectApi.GetEntity entity = mApi.getAgreement("5");

        GsonRequest<AgreementModel.Result> request = new GsonRequest<AgreementModel.Result>(Request.Method.GET, entity.getUrl(), AgreementModel.Result.class, response, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    public class ProtocolResponse implements Response.Listener<AgreementModel.Result> {
        @Override
        public void onResponse(AgreementModel.Result result) {
            try {
                // The view is marked as succeeded before parsing, so the loading state is cleared
                // even when the lookup below throws.
                refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);

                // A null anywhere along this chain throws, the exception is only printed below,
                // and the WebView stays empty.
                String content = result.getDataBody().getJsonData().getContent();

                if (content != null) {
                    // Html.fromHtml returns a Spanned, and concatenating it with "" turns it into
                    // its string form. That string is then loaded as UTF-8 text/html with an empty
                    // base URL.
                    mWebView.loadDataWithBaseURL("", "" + Html.fromHtml(content), "text/html",
                            "UTF-8", "");
                    mWebView.setWebViewClient(webviewClient);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ProtocolError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The view is marked as failed and a toast shows the network error, and the WebView
            // keeps whatever it held before.
            refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, false);
            showNetworkErrorToast(volleyError);
        }
    }
}
