// Stand-in for okhttputils (com.lzy.okhttputils): saves a response body as a file in a folder, reporting progress, the file or the error on the main thread.
package com.lzy.okhttputils.callback;

import android.os.Handler;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class FileCallback implements Callback {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onBefore(BaseRequest request) {
    }

    /**
     * progress is a fraction from 0 to 1; networkSpeed is in bytes per second.
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public abstract void onResponse(boolean isFromCache, File file, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        if (call.isCanceled()) {
            return;
        }
        delivery().post(new Runnable() {
            @Override
            public void run() {
                onError(false, call, null, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            final File file = saveFile(response);
            delivery().post(new Runnable() {
                @Override
                public void run() {
                    // isFromCache is always false in this stub, which never reads from a cache,
                    // whereas okhttputils can serve a response from its cache and then passes
                    // true.
                    onResponse(false, file, call.request(), response);
                }
            });
        } catch (final IOException e) {
            if (call.isCanceled()) {
                return;
            }
            delivery().post(new Runnable() {
                @Override
                public void run() {
                    onError(false, call, response, e);
                }
            });
        } finally {
            response.close();
        }
    }

    private File saveFile(Response response) throws IOException {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long current = 0;
        long start = System.currentTimeMillis();
        long lastReport = 0;
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                // At most one progress report every 100 ms, plus the last one.
                if (now - lastReport >= 100 || current == total) {
                    lastReport = now;
                    reportProgress(current, total, now - start);
                }
            }
            if (total <= 0) {
                reportProgress(current, current, System.currentTimeMillis() - start);
            }
        } finally {
            out.close();
        }
        return file;
    }

    private void reportProgress(final long current, final long total, long elapsedMs) {
        final float progress = total > 0 ? current * 1.0f / total : 0;
        final long speed = current * 1000 / Math.max(1, elapsedMs);
        delivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }

    private static Handler delivery() {
        return OkHttpUtils.getInstance().getDelivery();
    }
}
