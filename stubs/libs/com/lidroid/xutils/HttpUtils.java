// Stand-in for xUtils 2 (com.lidroid.xutils): form/multipart POSTs and file downloads on okhttp3, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * connTimeout in ms, used for connecting, reading and writing.
     */
    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Sends params' body and headers; the body String reaches onSuccess, an HTTP error status or
     * a network failure reaches onFailure.
     */
    public HttpHandler send(HttpRequest.HttpMethod method, String url, RequestParams params,
                            final RequestCallBack<String> callBack) {
        Request.Builder builder = new Request.Builder().url(url).method(method.name(), params.toRequestBody());
        for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        enqueue(builder.build(), callBack, new Body<String>() {
            @Override
            public String read(Response response) throws IOException {
                return response.body().string();
            }
        });
        return new HttpHandler();
    }

    /**
     * GETs url into the file target. autoResume and autoRename are accepted but not used: the
     * file is always downloaded whole, under the given name.
     */
    public HttpHandler download(String url, final String target, boolean autoResume, boolean autoRename,
                                final RequestCallBack<File> callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack, new Body<File>() {
            @Override
            public File read(Response response) throws IOException {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
                return file;
            }
        });
        return new HttpHandler();
    }

    /** Reads a successful response's body into what onSuccess gets. */
    private interface Body<T> {
        T read(Response response) throws IOException;
    }

    /**
     * Runs the call; the body that body reads reaches onSuccess, an HTTP error status or a
     * network failure reaches onFailure, both on the main thread.
     */
    private <T> void enqueue(Request request, final RequestCallBack<T> callBack, final Body<T> body) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postFailure(callBack, new HttpException(response.code(), response.message(), null));
                        return;
                    }
                    final T result = body.read(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (IOException e) {
                    postFailure(callBack, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * An IOException becomes code 408 for a timeout and 0 when no answer came.
     */
    private void postFailure(final RequestCallBack<?> callBack, Exception e) {
        final HttpException error;
        if (e instanceof HttpException) {
            error = (HttpException) e;
        } else {
            error = new HttpException(e instanceof SocketTimeoutException ? 408 : 0, e.getMessage(), e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
