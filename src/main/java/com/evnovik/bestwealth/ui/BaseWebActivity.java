/*
 * Base activity for screens that host a WebView; it expects mWebView and mProgressBar to be filled
 * in, since this class never assigns them. Its WebViewClient keeps URLs that pass StringUtil.isUrl
 * inside the view and hands others to the system. Two WebChromeClients drive the progress bar, and
 * one of them also swaps the WebView for a full-screen custom view and back. Methods marked
 * @JavascriptInterface let page script read user and app details, close the activity and request a
 * share. A share request is posted to MyHandler, which builds a ShareModel from mModel and the
 * URL, and the activity receives the share result as a UMShareListener.
 */
package com.evnovik.bestwealth.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ShareModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.model.UserPromotionModel;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.ToShareUtils;
import com.evnovik.bestwealth.util.UrlUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

public class BaseWebActivity extends BaseActivity implements UMShareListener {

    /**
     * Message codes for MyHandler: share requests from appShare, and the delayed progress-bar hide
     * from onMyProgressChanged.
     */
    public static final int HANDLER_WHAT_SHARE = 1;
    public static final int HANDLER_WHAT_PROGRESS = 2;
    /**
     * Back steps through WebView history only when this is set through setCanGoBack; otherwise
     * Back uses the default behaviour.
     */
    private boolean mCanGoBack;
    private MyHandler mHandler;
    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected UserPromotionModel mModel;
    /**
     * Set while a full-screen custom view is shown, with mView holding that view; onHideCustomView
     * clears both.
     */
    private WebChromeClient.CustomViewCallback mCallback;
    private View mView;

    protected WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // URLs accepted by StringUtil.isUrl load in the same view, and anything else goes
                // to an ACTION_VIEW intent. Returning true in both cases stops the WebView from
                // handling the URL itself. If startActivity throws, for example when no app
                // matches, the default handling is used.
                if (StringUtil.isUrl(url)) {
                    if (view != null) {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent1);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here, so appShare and the progress callbacks depend on onCreate
        // having run first.
        mHandler = new MyHandler(this);
    }

    protected WebChromeClient mProgressChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            onMyProgressChanged(newProgress);
        }
    };

    public WebChromeClient mFullScreenClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            onMyProgressChanged(newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            //点击视频全屏时调用，切换为横屏并进入全屏状态
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 如果一个视图已经存在，则通知其隐藏并返回
            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
                return;
            }
            // The custom view takes the WebView's place in the same parent, so mWebView must
            // already be attached to a ViewGroup.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            parent.addView(view);
            mView = view;
            mCallback = callback;
            mFullScreenClient = this;
        }

        @Override
        public void onHideCustomView() {
            //退出视频全屏时调用，切换回竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Without a stored custom view there is nothing to swap back, but the orientation has
            // already been reset to portrait.
            if (mView == null) {
                return;
            }
            // Hide the custom _view.
            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
            }
            // Remove the custom _view from _view hierarchy.
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.removeView(mView);
            // The WebView is re-added to the parent that held the custom view, reversing
            // onShowCustomView.
            parent.addView(mWebView);
            mView = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Wrapped in try/catch so a null mWebView only prints a stack trace.
        try {
            mWebView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mWebView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews runs before destroy, and both run after super.onDestroy.
        try {
            mWebView.removeAllViews();
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
    }

    @Override
    public void onBackPressed() {
        if (mCanGoBack) {
            // Steps back only when history exists; on the first page Back falls through to the
            // default behaviour.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public static class MyHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued, and
         * handleMessage returns once it is gone.
         */
        private WeakReference<BaseWebActivity> mActivityReference;

        public MyHandler(BaseWebActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public synchronized void handleMessage(android.os.Message msg) {
            try {
                final BaseWebActivity activity = mActivityReference.get();
                if (activity == null) {
                    return;
                }
                if (msg.what == HANDLER_WHAT_SHARE) {
                    // No share happens when mModel is null. If decoding the image URL fails, the
                    // undecoded config1 value is kept. If decoding the share URL throws, the outer
                    // catch ends the whole message.
                    if (activity.mModel != null) {
                        ShareModel model = new ShareModel();
                        model.imgUrl = activity.mModel.getConfig1();
                        try {
                            model.imgUrl = UrlUtil.decode(model.imgUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        model.shortname = activity.mModel.getConfig2();
                        if (msg.getData() != null) {
                            model.shareUrl = msg.getData().getString("Url");

                            model.shareUrl = UrlUtil.decode(model.shareUrl);
                        }
                        model.description = activity.mModel.getDescribe();

                        ToShareUtils.getInstance(activity).shareToWeixin(activity, model,activity);
                    }
                } else if (msg.what == HANDLER_WHAT_PROGRESS) {
                    // The delayed message hides the bar again 1500 ms after progress reaches 100.
                    activity.mProgressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void onMyProgressChanged(int newProgress) {
        // Each update makes the bar visible and sets its value. At 100 or more the bar is hidden
        // at once and a HANDLER_WHAT_PROGRESS message is queued for 1500 ms later; for example, 40
        // leaves it visible while 100 hides it.
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(newProgress);
        if (newProgress >= 100 && mProgressBar.getVisibility() == View.VISIBLE) {
            android.os.Message message = new android.os.Message();
            message.what = HANDLER_WHAT_PROGRESS;
            mHandler.sendMessageDelayed(message, 1500);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public String getMemberID() {
        // Page script gets an empty string rather than null when no user is logged in;
        // getMobilePhone does the same, and getVerNum does too when the package lookup fails.
        if (!UserEntity.needToLogin()) {
            return UserEntity.getEntity().getId();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getVerNum() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String getFlag() {
        return "2";
    }

    @JavascriptInterface
    public String getMobilePhone() {
        if (!UserEntity.needToLogin()) {
            return UserEntity.getEntity().getMobilePhone();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public void closeActivity() {
        finish();
    }

    @JavascriptInterface
    public void appShare(String url) {
        try {
            // JavaScript interface calls arrive on a background thread, so the URL is put in a
            // Bundle under "Url" and sent to mHandler instead of sharing here.
            android.os.Message message = new android.os.Message();
            Bundle bundle = new Bundle();
            bundle.putString("Url", url);
            message.setData(bundle);
            message.what = HANDLER_WHAT_SHARE;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Only success shows a toast; onError and onCancel are empty.
        SimpleToast.showToastShort(this, R.string.share_succeed);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches call resumeWebView, so the WebView is resumed after every configuration
        // change delivered here.
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE) {//横屏处理
            resumeWebView();
        }else {//竖屏处理
            resumeWebView();
        }
    }

    public void resumeWebView() {
        try {
            mWebView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
