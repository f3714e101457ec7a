/*
 * Shows the report items passed in the launching intent under "data", lets the user open one
 * report or tick up to three, and mails the ticked ones to an entered address. The list adapter
 * calls back into downloadOrCheck and selectReport. selectReport keeps each item's checked flag
 * and mSelectedList in step, and enableSendView enables the send view only when there is both a
 * valid email and a non-empty selection. A send click checks that gate again, shows a loading
 * indicator and posts the comma-joined ids. SendResponse and SendError then dismiss the indicator,
 * unless the activity has already been destroyed.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.model.ServerDataBody;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.ArrayUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PatternUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.ShowPdfReportsActivity;
import com.evnovik.bestwealth.util.StringUtil;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowReportActivity extends BaseActivity implements ReportListAdapter
        .ReportDownloadOrCheckListener, View.OnClickListener {
    public static final String TAG = LogUtils.makeLogTag(ShowReportActivity.class);
    /**
     * Tag under which postSend queues the mail request with myProjectApi.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";

    /**
     * Upper bound on ticked reports; selectReport refuses a fourth pick and shows a toast instead.
     */
    public static final int MAX_SIZE = 3;

    /**
     * Resource base URL read from preferences in onCreate; initView strips one trailing slash from
     * it.
     */
    private String resUrl;
    private ReportListAdapter adapter;

    private EditText mEmailEditText;
    private View mSendView;

    /**
     * Reports the user has ticked, in tick order; postSend joins their ids in this same order, and
     * every entry here has its checked flag set.
     */
    private List<ProductListModel.HoldReport> mSelectedList = new ArrayList<ProductListModel
            .HoldReport>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list_layout);
        resUrl = PreferencesUtils.getResUrl(this);
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        // Only a single trailing slash is removed, so "a/b/" becomes "a/b" but "a//" becomes "a/".
        if (!StringUtil.isEmpty(resUrl) && resUrl.endsWith("/")) {
            resUrl = resUrl.substring(0, resUrl.length() - 1);
        }

        ((TextView) findViewById(R.id.title_content)).setText("产品报告");
        ListView listView = (ListView) findViewById(R.id.list);
        // The cast is unchecked because getSerializableExtra returns a plain Serializable; if the
        // extra is absent, null is handed to the adapter as is.
        List<ProductListModel.HoldReport> data = (List<ProductListModel.HoldReport>) getIntent()
                .getSerializableExtra("data");
        adapter = new ReportListAdapter(data, this);
        listView.setAdapter(adapter);

        // 返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowReportActivity.this.finish();
            }
        });

        // 发送
        mEmailEditText = (EditText) findViewById(R.id.email_EditText);
        mSendView = findViewById(R.id.send_TextView);
        mSendView.setOnClickListener(this);
        // Re-evaluates the send view after every edit, so it follows email validity as the user
        // types.
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSendView();
            }
        });
        // Sets the starting enabled state before any edit or selection happens.
        enableSendView();
    }

    @Override
    public void downloadOrCheck(ProductListModel.HoldReport report) {
        // A use type of "1" previews the HTML URL in UbAndFaqActivity; "2" opens the file URL in
        // ShowPdfReportsActivity with the id as a string and the title; any other value does
        // nothing.
        if ("1".equals(report.getUseType())) {
            Navigator.GotoActivity(this, new String[]{"which", "url"}, new Object[]{UbAndFaqActivity.REPORT_PREVIEW, report
                    .getHtmlUrl()}, UbAndFaqActivity.class);
        } else if ("2".equals(report.getUseType())) {
            Navigator.GotoActivity(this, new String[]{"file_path", "id", "title"}, new Object[]{
                    report.getFileUrl(), report.getId() + "", report.getTitle()}, ShowPdfReportsActivity
                    .class);
        }
    }

    @Override
    public void selectReport(ProductListModel.HoldReport report) {
        // Three cases: untick a ticked item, refuse a new pick when three are already held, or
        // else tick and append. With three selected, tapping a fourth leaves it unticked and shows
        // the tip, while tapping one of the three drops the count to two.
        if (report.isChecked()) {
            report.setChecked(false);
            // Removes by the found position so the list stays in step with the cleared flag.
            mSelectedList.remove(mSelectedList.indexOf(report));
        } else if (!ArrayUtil.isEmpty(mSelectedList) && mSelectedList.size() >= MAX_SIZE) {
            report.setChecked(false);
            SimpleToast.showToastShort(getApplicationContext(), R.string
                    .tip_product_report_1);
        } else {
            report.setChecked(true);
            mSelectedList.add(report);
        }

        if (adapter != null) {
            // Redraws the rows so the checkbox state matches the flag just changed.
            adapter.notifyDataSetChanged();
        }

        // The selection size may have crossed zero, which toggles the send view.
        enableSendView();
    }

    /**
     * Returns whether sending is allowed and sets the send view to match. It returns true only for
     * a non-empty trimmed email that PatternUtil.isEmail accepts together with at least one ticked
     * report.
     */
    private boolean enableSendView() {
        String email = mEmailEditText.getText().toString().trim();
        if (!StringUtil.isEmpty(email) && PatternUtil.isEmail(email)) {
            if (ArrayUtil.isEmpty(mSelectedList)) {
                mSendView.setEnabled(false);
                return false;
            } else {
                mSendView.setEnabled(true);
                return true;
            }
        }
        mSendView.setEnabled(false);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_TextView: {
                // The gate is checked again here because postSend reads element 0 of mSelectedList
                // and needs at least one selected report.
                if (enableSendView()) {
                    showLoading(TAG, R.string.sending);
                    postSend();
                }
            }
            break;
        }
    }

    /**
     * Builds the id string in selection order, so ids 7, 12 and 3 give "7,12,3". That string is
     * posted with the user id and the trimmed email, and the method requires a non-empty
     * selection.
     */
    public void postSend() {
        String email = mEmailEditText.getText().toString().trim();
        String reportIds = mSelectedList.get(0).getId();
        int len = mSelectedList.size();
        for (int i = 1; i < len; i++) {
            reportIds = reportIds + "," + mSelectedList.get(i).getId();
        }

        SendResponse response = new SendResponse();
        SendError errorListener = new SendError();
        MyProjectApi.PostEntity getEntity = myProjectApi.postSendHoldingReportMail
                (getUserId_2(), email, reportIds);
        Request<ServerDataBody> request = new GsonRequest<>(Request.Method.POST, getEntity.getUrl(),
                getEntity.getParam(), ServerDataBody.class, response, errorListener);
        myProjectApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    /**
     * Handles the server reply to the mail request.
     */
    public class SendResponse implements Response.Listener<ServerDataBody> {

        @Override
        public void onResponse(ServerDataBody response) {
            try {
                // Skips all UI work once the activity is gone.
                if (hasBeenDestroyed()) {
                    return;
                }
                dismissLoading(TAG);
                try {
                    String errorMessage = response.getMessage();
                    // Flag 1 shows the sent message and closes the screen; any other flag shows
                    // the failure message and keeps the screen open so the user can retry.
                    if (response.getFlag() == 1) {// 发送成功
                        showMessage(getApplicationContext(), errorMessage, R.string.sent);
                        finish();
                    } else {
                        showMessage(getApplicationContext(), errorMessage, R.string.send_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles network or parse failures of the mail request.
     */
    public class SendError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if (hasBeenDestroyed()) {
                    return;
                }
                dismissLoading(TAG);
                showNetworkErrorToast(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkHttp calls tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
