/*
 * Shows a product detail page in a WebView, using the URL and title passed in the launching
 * intent, and lets the user book the product. The loading animation starts before each page load
 * and stops once the page reports 10 percent progress. The network retry view reruns the same
 * load. The booking button sends the user to login when needToLogin says so; otherwise it posts
 * the user id and product id and shows a success or failure message based on the flag the server
 * returns.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.ui.BaseWebActivity;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.WebViewUtil;

public class NewProductDetailActivity extends BaseWebActivity implements View.OnClickListener {
    public static final String TAG = LogUtils.makeLogTag(NewProductDetailActivity.class);
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";

    private static final String INTENT_EXTRA_PARAM_TITLE = "Title";
    private static final String INTENT_EXTRA_PARAM_URL = "Url";
    private static final String INTENT_EXTRA_PARAM_PRODUCT_ID = "Product_ID";

    private String mTitle;
    private String mUrl;
    /**
     * Defaults to 0 when the intent carries no product id.
     */
    private long productId;
    private MyProjectApi mApi;

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Stops the animation at 10 percent rather than at full load, so the page shows while
            // it is still loading.
            if (newProgress >= 10) {
                stopAppLoadingAnim();
            }
        }

    };

    /**
     * Builds the intent that carries the title, page URL and product id read back in onCreate.
     */
    public static Intent getCallingIntent(Context context, String title, String url, long productId) {
        Intent intent = new Intent(context, NewProductDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_TITLE, title);
        intent.putExtra(INTENT_EXTRA_PARAM_URL, url);
        intent.putExtra(INTENT_EXTRA_PARAM_PRODUCT_ID, productId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_product_avtivity);
        TextView title = (TextView) findViewById(R.id.title_content);
        findViewById(R.id.back).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.web);
        WebViewUtil.set(mWebView, getApplicationContext());
        findViewById(R.id.doAppointment_TextView).setOnClickListener(this);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(INTENT_EXTRA_PARAM_TITLE);
        mUrl = intent.getStringExtra(INTENT_EXTRA_PARAM_URL);
        productId = intent.getLongExtra(INTENT_EXTRA_PARAM_PRODUCT_ID, 0L);
        title.setText(mTitle);
        mWebView.setWebViewClient(client);
        mWebView.setWebChromeClient(chromeClient);
        startInit();
        // Set after startInit, which does not use it; only postAppointment needs it, and that runs
        // on a click after onCreate returns.
        mApi = MyProjectApi.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.demo-site.example/other");
    }

    @Override
    public void startInit() {
        startAppLoadingAnim();
        hideNetWorkView();
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.doAppointment_TextView:
                if (needToLogin()) {
                    mNavigator.navigateLogin(this);
                } else
                    postAppointment();
                break;
            default:
                break;
        }
    }

    public void postAppointment() {
        // The loading dialog is keyed by TAG and dismissed by either the response or the error
        // listener.
        showLoading(TAG, R.string.loading);
        AppointmentResponse reponse = new AppointmentResponse();
        AppointmentError error = new AppointmentError();
        MyProjectApi.PostEntity entity = mApi.pstCollectProduct(getUserId_2(), productId);
        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(Method.POST, entity.getUrl(),
                entity.getParam(), BasicModel.Result.class, reponse, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    public class AppointmentResponse implements Response.Listener<BasicModel.Result> {

        @Override
        public void onResponse(BasicModel.Result result) {
            try {
                // Flags 1 and 3 both count as a successful booking; any other flag shows the
                // failure message.
                if (result.getDataBody().getFlag() == 1 || result.getDataBody().getFlag() == 3) {
                    showMessage(NewProductDetailActivity.this, null, R.string.start_selling_succeed);
                } else
                    showMessage(NewProductDetailActivity.this, null, R.string.start_selling_failed);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoading(TAG);
        }
    }

    public class AppointmentError implements com.android.volley.Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A network or server error only closes the loading dialog; no message is shown.
            dismissLoading(TAG);
        }
    }

    @Override
    public void onNetworkClick() {
        startInit();
    }

}
