// Stand-in for okhttputils (com.lzy.okhttputils): a request with url, tag and connect timeout, run on okhttp3.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class BaseRequest {

    protected final String url;
    protected Object tag;
    protected long connectTimeOut;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Connect timeout in ms; 0 keeps the client's default.
     */
    public BaseRequest connTimeOut(long connTimeOut) {
        this.connectTimeOut = connTimeOut;
        return this;
    }

    protected abstract Request.Builder requestBuilder();

    /**
     * onBefore runs now, on the calling thread; progress, response and error come on the main thread.
     */
    public void execute(FileCallback callback) {
        callback.onBefore(this);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connectTimeOut > 0) {
            // newBuilder keeps the shared dispatcher, so cancelTag still finds the call.
            client = client.newBuilder().connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS).build();
        }
        Call call = client.newCall(requestBuilder().url(url).tag(tag).build());
        call.enqueue(callback);
    }
}
