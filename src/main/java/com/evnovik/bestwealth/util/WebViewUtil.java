/*
 * Applies one fixed set of WebSettings to a WebView: JavaScript and DOM storage on, UTF-8 as the
 * default text encoding, pages fitted to the view width, zoom off and default caching. The second
 * overload only swaps the argument order.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 的通用设置。页面需要 JS（H5OperateClient 等），WebViewClient 由调用方自己设置。
 */
public class WebViewUtil {

    public static void set(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // With a wide viewport and overview mode, a page uses its viewport meta tag and opens
        // zoomed out to the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public static void set(Context context, WebView webView) {
        set(webView, context);
    }
}
