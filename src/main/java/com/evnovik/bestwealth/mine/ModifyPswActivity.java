/*
 * Runs a two-step password change that a server checks at each step. In step one the format of the
 * current password is checked on the device, then the account and that password are posted for
 * verification. A success flag hides the first panel and shows the second. In step two the new
 * password is checked against the current one and the confirmation, then posted with the user id.
 * currentStep is shared by next(), the back button and onResponse, which reads it to tell which
 * request the reply belongs to. Success in step two clears the stored user and opens the login
 * screen.
 */
package com.evnovik.bestwealth.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.model.BaseModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PatternUtil;
import com.evnovik.bestwealth.util.StringUtil;

public class ModifyPswActivity extends BaseActivity implements Response.Listener
<BaseModel.Result>, Response.ErrorListener {
    /**
     * Also used as the request-queue tag when requests are added in setRequestToServer.
     */
    private static final String TAG = "ModifyPswActivity";
    private EditText mCurrentPsw, mSetNewPsw, mConfirmPsw;
    private TitleView mTitleview;
    private final int step1 = 1;
    private final int step2 = 2;
    /**
     * Moves to step2 only in onResponse after the server confirms the current password; next()
     * never changes it.
     */
    private int currentStep = step1;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private boolean isOldPswTrue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psw);
        initView();
    }

    private void initView() {
        firstLayout = (LinearLayout) findViewById(R.id.one_step);
        secondLayout = (LinearLayout) findViewById(R.id.two_step);
        mTitleview = (TitleView) findViewById(R.id.titleView);
        mCurrentPsw = (EditText) findViewById(R.id.inputCurrentPsw);
        mSetNewPsw = (EditText) findViewById(R.id.inputNewPsw);
        mConfirmPsw = (EditText) findViewById(R.id.inputConfirmPsw);
        this.setTitleView(R.drawable.ic_back_white_bg,
                "修改登录密码",
                getResources().getColor(R.color.app_body_text_8),
                Color.WHITE);
    }

    /**
     * The back arrow closes the screen in step 1. In step 2 it only swaps the panels back and
     * leaves the typed fields as they are.
     */
    private void setTitleView(int resId, String middleStr, int bkColor,
                              int topTextColor) {
        mTitleview.setValue(resId, middleStr, "");
        mTitleview.setBkColor(bkColor);
        mTitleview.getMiddleText().setTextColor(topTextColor);
        mTitleview.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStep == step1) {
                    finish();
                } else if (currentStep == step2) {
                    currentStep = 1;
                    firstLayout.setVisibility(View.VISIBLE);
                    secondLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Step 1 validates with PatternUtil.isPassword. Step 2 checks for empty fields and validates
     * the new password with PatternUtil.isPassword.
     */
    public void next(View v) {
        if (currentStep == step1) {
            if (!PatternUtil.isPassword(mCurrentPsw.getText().toString())) {
                SimpleToast.showToastShort(ModifyPswActivity.this,
                        "密码输入有误，请输入6~18位的密码");
                return;
            }
            // The step stays at step1 here; onResponse advances it when the reply carries flag 1.
            setRequestToServer(currentStep, R.string.confirming);
        } else if (currentStep == step2) {
            String psw1 = mSetNewPsw.getText().toString();
            String psw2 = mConfirmPsw.getText().toString();

            LogUtils.LOGE("", "psw1 " + psw1.length());
            LogUtils.LOGE("", "psw2 " + psw2.length());
            // Only psw1 goes through the pattern check; psw2 is held to the same rule by the
            // equality test below. For example, "abc123" with "abc124" passes here and fails that
            // test.
            if (StringUtil.isEmpty(psw1) || StringUtil.isEmpty(psw2) || psw1.length() < 6 || psw2.length() < 6
                    || !PatternUtil.isPassword(psw1)) {
                SimpleToast.showToastShort(ModifyPswActivity.this,
                        "密码输入有误，请输入6~18位的密码");
                return;
            }
            // mCurrentPsw still holds the password verified in step 1, because hiding the first
            // panel does not clear it.
            if (psw1.equals(mCurrentPsw.getText().toString())) {
                SimpleToast.showToastShort(ModifyPswActivity.this,
                        "新密码不能与原密码相同！");
                return;
            }

            if (!psw1.equals(psw2)) {
                SimpleToast.showToastShort(this, R.string.two_pass_not_equal);
                return;
            }
            setRequestToServer(currentStep, R.string.committing);
        }
    }

    /**
     * requestNames and requestValues are parallel arrays, so the name at each index is sent with
     * the value at that index. The loading dialog shown first is closed in onResponse or
     * onErrorResponse.
     */
    private void setRequestToServer(int step, int resId) {
        this.showLoadingDialog(resId);
        String path = "";
        String[] requestNames = null;
        String[] requestValues = null;
        if (step == step1) {
            path = "/isTurePassword";
            requestNames = new String[]{"account", "password"};
            requestValues = new String[]{
                    UserEntity.getEntity().getAccount(),
                    mCurrentPsw.getText().toString()};
        } else {
            // Step two sends the current password again along with the new one.
            path = "/updatePassWord";
            requestNames = new String[]{"Id", "password", "newPassword"};
            requestValues = new String[]{getUserId_2(),
                    mCurrentPsw.getText().toString(),
                    mSetNewPsw.getText().toString()};
        }

        MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity(
                path, requestNames, requestValues, false);
        GsonRequest<BaseModel.Result> request = new GsonRequest<BaseModel.Result>(
                postEntity, BaseModel.Result.class, this, this);
        // This activity is both the success and the error listener, so every reply comes back to
        // onResponse or onErrorResponse.
        myProjectApi.addToRequestQueue(request, TAG);
    }

    @Override
    public void onResponse(BaseModel.Result response) {
        // Closed before any branch, so every outcome leaves the dialog dismissed.
        this.dismissLoadingDialog();
        if (response == null) {
            SimpleToast.showToastShort(this,
                    getResources().getString(R.string.server_error_tip));
        } else {
            try {
                String errMsg = null;
                // Flag 1 means success for both endpoints; currentStep decides whether that means
                // "verified" or "changed".
                if (response.getDataBody().getFlag() == 1) {
                    if (currentStep == step2) {
                        SimpleToast.showToastShort(this, "修改成功！");

                        // The stored user is cleared before going to login with Type 100. finish()
                        // keeps this screen out of the back stack.
                        UserEntity.clear();
                        addTag();
                        Navigator.GotoActivity(this, new String[]{
                                        "Type"}, new Object[]{100}, LoginActivity.class);
                        finish();
                    } else {
                        if (response.getDataBody().getFlag() == 1) {
                            // The only place the flow moves to step 2.
                            currentStep = step2;
                            isOldPswTrue = true;
                            firstLayout.setVisibility(View.GONE);
                            secondLayout.setVisibility(View.VISIBLE);
                        } else {
                            isOldPswTrue = false;
                            currentStep = step1;
                        }
                    }

                } else {
                    // A failed change keeps step 2 and shows the generic server error. A failed
                    // verification resets to step 1 with the wrong-password message.
                    if (currentStep == step2) {
                        errMsg = getResources().getString(R.string.server_error_tip);
                    } else {
                        isOldPswTrue = false;
                        currentStep = step1;
                        errMsg = "您当前密码不正确，请重新输入！";
                    }
                }
                // Success paths leave errMsg null, so no toast is shown for them here.
                if (errMsg != null && !"".equals(errMsg)) {
                    SimpleToast.showToastShort(ModifyPswActivity.this, errMsg);
                }
            } catch (Exception e) {
                this.dismissLoadingDialog();
                e.printStackTrace();
                SimpleToast.showToastShort(this,
                        getResources().getString(R.string.server_error_tip));
            }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.dismissLoadingDialog();
        SimpleToast.showToastShort(this,
                getResources().getString(R.string.server_error_tip));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.app-site.example/other");
    }
}
