/*
 * Displays a PDF report whose title, relative path and id arrive as intent extras. If a local file
 * for the id already exists, it is rendered at once. Otherwise the file is downloaded from the
 * resource base URL plus the path into the download directory as id.pdf, behind a progress dialog,
 * and rendered when the response arrives. The isFirst flag decides how render errors are handled:
 * while it is true, a failure deletes the local file and downloads it again; once a downloaded
 * file has been shown, a failure only produces a toast. A connectivity receiver, registered in
 * initView and unregistered in onDestroy, shows the network view when mobile and Wi-Fi are both
 * down before loading has finished.
 */
package com.evnovik.bestwealth.util;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ShowPdfReportsActivity extends BaseActivity implements OnErrorListener {

    private PDFView pdfView;
    private ProgressDialog progressDialog;
    /**
     * Set by showPdf, or when the dialog reaches 100, and cleared on each retry; the connectivity
     * receiver only shows the network view while it is false.
     */
    private boolean isFinished = false;//下载完成
    private String url, id;
    private File file;
    /**
     * Stays true until a freshly downloaded file is passed to showPdf, so only a failed render of
     * the existing local file triggers an automatic re-download.
     */
    private boolean isFirst = true;// 是否首次加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pdf_layout);
        initView();
    }

    private void initView() {

        // 标题点击事件
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPdfReportsActivity.this.finish();
            }
        });
        // file_path is appended to the resource base URL in downloadPdf, while id names both the
        // looked-up local file and the downloaded id.pdf.
        url = getIntent().getStringExtra("file_path");
        id = getIntent().getStringExtra("id");

        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title_content)).setText(title == null ? "" : title);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        regReceiver();
        init();
    }

    @Override
    public void onNetworkClick() {
        // A retry from the network view always discards any existing local copy, so the next
        // render uses a new download.
        delFileAndDownload();
    }

    private void init() {
        String pdfFilePath = FileTypeUtil.getPdfFilePath(id);
        file = new File(pdfFilePath);
        // An existing file is rendered without checking its content; if rendering fails, onError
        // falls back to a new download.
        if (file.exists()) {// 本地文件存在，直接加载
            showPdf(file, isFirst);
        } else {// 本地文件不存在则下载
            downloadPdf(url);

        }
    }

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void delFileAndDownload() {// 删除本地文件并重新下载
        startInit();
        // Cleared so that losing connectivity during this new download shows the network view
        // again.
        isFinished = false;
        String pdfFilePath = FileTypeUtil.getPdfFilePath(id);
        file = new File(pdfFilePath);
        if (file.exists())
            FileTypeUtil.deleteFile(file);
        downloadPdf(url);
    }

    @Override
    public void onError(Throwable t) {
        // Only a render with isFirst still true gets an automatic re-download. A downloaded file
        // is shown with false, so a second failure ends in a toast instead of looping.
        if (isFirst) {
            showNetworkView();
            delFileAndDownload();
        } else {
            SimpleToast.showToastShort(this, "报告文件打开失败");
        }
    }

    private void showPdf(File file, boolean isFirst) {
        // Records where this render came from, so that onError, registered just below, can choose
        // between re-download and toast.
        this.isFirst = isFirst;
        isFinished = true;
        pdfView.fromFile(file).defaultPage(0).enableAnnotationRendering(true).scrollHandle(new DefaultScrollHandle(this))
                .onError(this).load();
    }

    private void downloadPdf(String url) {
        // getResUrl has already removed one trailing slash from the base before url is appended.
        String urlSource = StringUtil.getResUrl(this) + url;

        String targetFileStr = FileTypeUtil.getDownloadDirectory();

        GetRequest getRequest = (GetRequest) OkHttpUtils.get(urlSource).connTimeOut(10000L).tag(this);
        // FileCallback saves the body into the download directory under id + ".pdf" and reports
        // progress through the overridden methods below.
        getRequest.execute(new FileCallback(targetFileStr, id + ".pdf") {
            long size = 0;

            @Override
            public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                try {
                    // isFinished is raised here only when the dialog reached 100, but showPdf
                    // below sets it anyway whenever a file arrives.
                    if (progressDialog.getProgress() == 100) {
                        isFinished = true;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (file != null) {
                        ShowPdfReportsActivity.this.file = file;
                        // Passing false marks the file as downloaded, so a later render error
                        // shows a toast instead of downloading again.
                        showPdf(file, false);
                    }
                } catch (Exception e) {
                    showNetworkView();
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                // The dialog is neither indeterminate nor cancelable, so it stays until
                // onResponse, onError, the connectivity receiver or onDestroy dismisses it.
                progressDialog = ProgressDialog.show(ShowPdfReportsActivity.this, "提示", "正在拼命下载中...", false, false);
                progressDialog.setMax(100);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                this.size = totalSize;
                // Turns the fraction into a percentage rounded to two decimals, then truncates it.
                // For example, 0.5 gives 5000, then 50.0, and the dialog shows 50; 0.12349 gives
                // 1235, then 12.35, and it shows 12.
                float rate = 1.0f * Math.round(progress * 10000.0F) / 100.0F;
                progressDialog.setProgress((int) rate);
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception
                    e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The network view's retry leads to onNetworkClick and delFileAndDownload.
                showNetworkView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in regReceiver.
        if (connectionReceiver != null)
            unregisterReceiver(connectionReceiver);
        // Dismissing here keeps a download dialog from outliving the activity.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取移动数据连接的信息
            NetworkInfo mobileNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 获取WIFI连接的信息
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Acts only when the mobile and Wi-Fi info are both present and both disconnected, so
            // a device reporting no mobile network never enters this branch.
            if (mobileNetworkInfo != null && !mobileNetworkInfo.isConnected() && wifiNetworkInfo != null
                    && !wifiNetworkInfo.isConnected()) {
                // 未加载完成时显示网络异常界面
                if (!isFinished)
                    showNetworkView();

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    };

}
