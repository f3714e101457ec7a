/*
 * Shows one of two pages chosen by the which extra: with 0, a feedback form whose text is posted
 * to the server, and with any other value, including a missing extra that reads as -1, a
 * completion page for a changed login password. The activity is its own click, response and error
 * listener, so the send button, the back view and the Volley callbacks all run through this class.
 * isShowFinishPage turns the send button from submitting into closing the page, and changeView
 * swaps the form for the completion message once a post succeeds, or at once in password mode.
 */
package com.evnovik.bestwealth.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.BaseModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

/**
 * 意见反馈 / 修改密码完成页
 *
 */
public class GetOpinionActivity extends BaseActivity implements
        View.OnClickListener, Response.Listener<BaseModel.Result>,
        Response.ErrorListener {

    private static final String TAG = "GetOpinionActivity";
    /**
     * 标题栏
     */
    private TitleView mTitleview;

    /**
     * 编辑框布局
     */
    private LinearLayout mEditLayout;
    /**
     * 反馈结果请求结果提示布局
     */
    private LinearLayout mFinishTipsLayout;

    /**
     * 反馈提示
     */
    private TextView mCountTips;
    /**
     * 确定按钮
     */
    private Button mSendBtn;
    /**
     * 意见
     */
    private EditText mText;

    private TextView mFinishedTips;
    /**
     * 是否显示完成页面
     */
    private boolean isShowFinishPage = false;
    /**
     * Set from the which extra in initOpinion; any value other than 0 selects the password page.
     */
    private int whichView = 0; // 0:意见反馈 1:修改密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_opinion);
        initOpinion();
    }

    /**
     * 设置标题
     */
    private void setTitleview(int leftDrawableId, String middleText,
                              int bkColor, int color) {
        // The right-hand title text is left empty.
        mTitleview.setValue(leftDrawableId, middleText, "");
        mTitleview.setBkColor(bkColor);
        mTitleview.getMiddleText().setTextColor(color);
    }

    /**
     * 初始化界面
     */
    private void initOpinion() {
        // Read before the views are set up, because the watcher below and changeView both branch
        // on whichView.
        whichView = getIntent().getIntExtra("which",  -1);
        mTitleview = (TitleView) findViewById(R.id.titleView);
        mFinishTipsLayout = (LinearLayout) findViewById(R.id.finish_tips_layout);
        mFinishedTips = (TextView) findViewById(R.id.finish_tips_text);
        findViewById(R.id.Opinion_layout).setVisibility(View.VISIBLE);
        mEditLayout = (LinearLayout) findViewById(R.id.editLayout);
        mSendBtn = (Button) findViewById(R.id.sendOpinion);
        mSendBtn.setOnClickListener(GetOpinionActivity.this);
        mCountTips = (TextView) findViewById(R.id.countTips);
        mTitleview.getBack().setOnClickListener(GetOpinionActivity.this);
        mText = (EditText) findViewById(R.id.getOpinion);
        mText.addTextChangedListener(new TextWatcher() {
            // 编辑框字数变化后对应的提示「已输入/500字」也随着变化
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // 已输入/500字的多少跟随着输入内容而变化
                mCountTips.setText(arg0.length() + "/500字");
                // Any text enables send; with the field empty, only the feedback page disables it,
                // since on the completion page the button just closes the activity. Gravity moves
                // to top-left while typing and back to center once cleared.
                if (arg0.length() > 0) {
                    mSendBtn.setEnabled(true);
                    mText.setGravity(Gravity.LEFT | Gravity.TOP);
                } else {
                    if (whichView == 0) {
                        mSendBtn.setEnabled(false);
                    } else {
                        mSendBtn.setEnabled(true);
                    }
                    mText.setGravity(Gravity.CENTER);
                }
            }
        });
        String titleText = "";
        if (whichView == 0) {
            titleText = getResources().getString(R.string.beg_vent);// 反馈
            isShowFinishPage = false;
        } else {
            // In password mode the completion page is shown at once, and send only closes the
            // page.
            isShowFinishPage = true;
            mSendBtn.setEnabled(true);
            changeView();
            titleText = "修改登录密码";
        }

        setTitleview(R.drawable.ic_back_white_bg, titleText,
                getResources().getColor(R.color.app_body_text_8), Color.WHITE);
    }

    /**
     * 发送反馈
     */
    private void sendRequest() {
        showLoadingDialog(R.string.committing);
        // Posts the member id, the typed question and a source value of 5 to the save endpoint;
        // both callbacks arrive on this activity, and the request carries TAG in the queue.
        MyProjectApi.PostEntity entity = myProjectApi.getPostEntity(
                "/question/saveQuestion", new String[]{"memberID", "question",
                        "questionSource"}, new String[]{getUserId_2(),
                        mText.getText().toString(), "5"}, false);

        GsonRequest<BaseModel.Result> gsonRequest = new GsonRequest<BaseModel.Result>(
                entity, BaseModel.Result.class, this, this);
        myProjectApi.addToRequestQueue(gsonRequest, TAG);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back: {
                this.finish();
            }
            break;
            // 点击「发送」按钮请求反馈接口,反馈成功后显示完成页面
            case R.id.sendOpinion: {
                // Once the completion page is up, the same button closes the activity instead of
                // sending again.
                if (isShowFinishPage) {
                    finish();
                } else {
                    String s = mText.getText().toString();
                    // Only 1 to 9 characters gives a warning; empty text and 10 or more characters
                    // are both sent, e.g. 9 characters warns while 10 posts.
                    if (s.length() < 10 && s.length() > 0) {
                        SimpleToast.showToastShort(this, "亲，字数太少，至少10个字哦！");
                    } else {
                        sendRequest();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(BaseModel.Result response) {
        dismissLoadingDialog();
        try {
            String message = null;
            // Flag 1 means success and shows the completion page; any other flag shows the generic
            // server error toast.
            if (response.getDataBody().getFlag() == 1) {
                if (response.getDataBody().getFlag() == 1) {
                    isShowFinishPage = true;
                    changeView();
                } else {
                    message = response.getDataBody().getMessage();
                }
            } else {
                message = getResources().getString(R.string.server_error_tip);
            }
            // A null or empty message shows no toast.
            if (message != null) {
                if (!message.equals("")) {
                    SimpleToast.showToastShort(this, message);
                }
            }
        } catch (Exception e) {
            // Failures while reading the body, such as a null data body, are logged and leave the
            // form as it was.
            dismissLoadingDialog();
            LogUtils.LOGI("exception", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 隐藏修改框 && 显示完成页面
     */
    private void changeView() {
        mEditLayout.setVisibility(View.GONE);
        // Only password mode rewrites the tip; feedback mode keeps the text already set on the
        // view.
        if (whichView == 1) {
            mFinishedTips.setText("密码修改成功");
        }
        mFinishTipsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network or server failure closes the dialog and keeps the form, so the user can send
        // again.
        dismissLoadingDialog();
        SimpleToast.showToastShort(this, getResources().getString(R.string.server_error_tip));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is recorded on every resume, not just on first display.
        AnalyticsHelper.sendScreenView("https://www.app.example/other");
    }

}
