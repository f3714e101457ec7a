/*
 * Wraps an xUtils HttpUtils client, created with a 20000 ms timeout, for file downloads and POST
 * uploads. An upload stores its listener and may show a progress dialog. The shared callback then
 * dismisses the dialog and reports either the raw response text or a user-facing message chosen
 * from the failure code. The listener and dialog are fields, so a new upload on the same instance
 * replaces those of an earlier upload that has not finished.
 */
package com.evnovik.bestwealth.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnovik.bestwealth.inteface.ReponseListener;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtilsHelper {
    private ReponseListener mReponseListener;
    private Context mContext;
    private HttpUtils http;
    private ProgressDialog mDialog = null;

    public HttpUtilsHelper(Context ctx) {
        this.mContext = ctx;
        // The instance is reused for every download and upload made by this helper.
        http = new HttpUtils(20000);
    }

    //下载文件
    public HttpHandler downloadFile(String url, String target, RequestCallBack<File> callBack) {
        // With no connection it shows a toast and returns null instead of a handler, so callers
        // must check for null before using the result.
        if (!IsNetAvailabe(mContext)) {
            SimpleToast.showTipsShort(mContext, "世界上最远的距离就是没有网！");
            return null;
        }
        return http.download(url, target, true, true, callBack);
    }

    //上传文件
    public void updateFile(RequestParams params, String actionID, boolean showDialog, ReponseListener ReponseListener) {
        this.mReponseListener = ReponseListener;

        if (showDialog) {
            try {
                // If the dialog cannot be shown, the catch still lets the upload go ahead without
                // one.
                mDialog = ProgressDialog.show(mContext, "提示", "正在上传中...");
            } catch (Exception e) {
                if (mDialog != null)
                    mDialog.cancel();
            }
        }

        // actionID is used as the target URL, and the result always goes to the shared
        // mRequestCallBack.
        http.send(HttpRequest.HttpMethod.POST, actionID, params, mRequestCallBack);
    }


    /**
     * One callback serves every upload from this instance and reads the current mReponseListener
     * and mDialog when it fires.
     */
    private RequestCallBack<String> mRequestCallBack = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The exception code picks the message: 404, 0, 408 and 405 each get their own text,
            // and any other code gets the generic retry text. For example, 0 gets the no-network
            // text.
            int mCode = error.getExceptionCode();
            String codeTip;

            if (mCode == 404) {
                codeTip = "请求数据飞走啦！";
            } else if (mCode == 0) {
                codeTip = "世界上最遥远的距离就是没有网！";
            } else if (mCode == 408) {
                codeTip = "网络请求超时";
            } else if (mCode == 405) {
                codeTip = "数据解析失败！";
            } else {
                codeTip = "请求异常，请重新尝试！";
            }

            if (mReponseListener != null) {
                mReponseListener.onFailResponse(error, codeTip);
            }

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            String json = responseInfo.result;
            LogUtils.LOGE("onSuccess", "json  " + json);
            // A null result is reported as a failure with a null HttpException, so onFailResponse
            // must accept a null error.
            if (json != null) {
                if (mReponseListener != null) {
                    mReponseListener.onSuccessResponse(json);
                }

            } else {
                if (mReponseListener != null) {
                    mReponseListener.onFailResponse(null, "数据返回错误！");
                }

            }
        }
    };

    /**
     * Returns true as soon as any network reports CONNECTED. A missing manager or a null network
     * list gives false.
     */
    public boolean IsNetAvailabe(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo item : info) {
                    if (item.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

}
