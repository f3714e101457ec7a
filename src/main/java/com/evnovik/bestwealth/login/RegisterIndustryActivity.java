/*
 * Runs the industry step of registration. It takes the name, code, password and referrer from the
 * previous screen, downloads the industry list, and shows each parent industry as a heading over a
 * flow of selectable sub-industry chips. Picking a chip enables the next-step button, which posts
 * the registration with that chip's id. A successful registration stores the user and then asks
 * for promotion status; one loading dialog stays up across both requests, and whichever callback
 * ends the chain dismisses it. The chain ends on either the promotion page or LoginActivity
 * started with a Callback flag, which treats the user as logged in.
 */
package com.evnovik.bestwealth.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.IndustryModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.model.UserModel;
import com.evnovik.bestwealth.model.UserPromotionModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.FlowLayout;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.List;

/** 选择行业 */
public class RegisterIndustryActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(RegisterIndustryActivity.class);
    /**
     * One queue tag per request kind: 1 for the industry list, 2 for registration and 3 for the
     * promotion check.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";
    public static final String TAG_REQUEST_CANCEL_3 = TAG + "$3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_industry_activity);

        ((TextView) findViewById(R.id.title_content)).setText(R.string.hit_register_industry);
        findViewById(R.id.back).setOnClickListener(this);
        mIndustryView = (LinearLayout) findViewById(R.id.industry_View);
        mNextStepView = findViewById(R.id.nextStep_TextView);
        mNextStepView.setOnClickListener(this);
        // 重试
        findViewById(R.id.network_ImageView).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry reruns startInit, which requests the list again.
                        startInit();
                    }
                });

        // Values collected by the previous step; none are checked here. All four go to
        // postRegister, and mName also goes to the promotion page.
        Intent intent = getIntent();
        mName = intent.getStringExtra("Name");
        mCode = intent.getStringExtra("Code");
        mPass = intent.getStringExtra("Pass");
        mReferrer = intent.getStringExtra("Referrer");

        mApi = MyProjectApi.getInstance(this);

        startInit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a screen view each time the activity resumes.
        AnalyticsHelper.sendScreenView("https://www.app-analytics.example/other");
    }

    @Override
    public void startInit() {
        // The base startInit runs first, then the list request; onCreate and both retry paths all
        // come through here.
        super.startInit();

        getIndustry();
    }

    // 重试（showNetworkView 换掉了上面的重试监听，转到这里）
    @Override
    public void onNetworkClick() {
        startInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.nextStep_TextView:
                // Needs both the enabled state and a chosen chip, so a tap before any pick does
                // nothing.
                if (mNextStepView.isEnabled() && mSelectedIndustryView != null) {
                    showLoading(TAG, R.string.authenticating);
                    postRegister();
                }
                break;

            default:
                break;
        }

    }

    /**
     * @Description: 获取行业列表请求
     */
    public void getIndustry() {
        IndustryResponse body = new IndustryResponse();
        IndustryError nullBody = new IndustryError();
        // Only the URL of this entity is used; the request goes out as a GET with no body.
        MyProjectApi.GetEntity api = mApi.getIndustry(null);
        GsonRequest<IndustryModel.Result>
                snapsGsonRequest =
                new GsonRequest<>(Request.Method.GET, api.getUrl(), IndustryModel.Result.class, body, nullBody);
        mApi.addToRequestQueue(snapsGsonRequest, TAG_REQUEST_CANCEL_1);
    }

    public class IndustryResponse implements Response.Listener<IndustryModel.Result> {

        @Override
        public void onResponse(IndustryModel.Result response) {
            try {
                // Marks the initial load as succeeded before the views are built, so a later
                // exception has to mark it failed again.
                refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);

                // One LayoutParams with a 5 dp margin on every side, converted to pixels, is
                // shared by every chip.
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT);
                int margin = DensityUtil.dip2px(getApplicationContext(), 5);
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.topMargin = margin;
                params.bottomMargin = margin;
                List<IndustryModel> parents = response.getDataBody().getJsonData();
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < parents.size(); i++) {
                    // Each parent view is inflated unattached, filled with its children, and only
                    // then added to mIndustryView.
                    View parent = inflater.inflate(R.layout.view_register_industry,
                            mIndustryView, false);
                    ((TextView) parent.findViewById(R.id.name_TextView))
                            .setText(parents.get(i).getName());

                    FlowLayout flow = (FlowLayout) parent.findViewById(R.id.flow_View);
                    List<IndustryModel> childs = parents.get(i).getSubIndustry();
                    for (int j = 0; j < childs.size(); j++) {
                        TextView child = (TextView) inflater.inflate(
                                R.layout.view_register_industry_item, flow, false);
                        child.setText(childs.get(j).getName());
                        child.setLayoutParams(params);
                        child.setOnClickListener(industryClick);
                        // The sub-industry id is kept as the chip's tag, and postRegister later
                        // casts it to String.
                        child.setTag(childs.get(j).getId());
                        flow.addView(child);
                    }

                    mIndustryView.addView(parent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failure is shown only when no group was added; if an exception happens midway,
                // the groups already built stay on screen.
                if (mIndustryView.getChildCount() == 0) {
                    refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, false);
                }
            }
        }
    }

    public class IndustryError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any Volley error shows the failed state for the initial load.
            refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, false);
        }
    }

    public View.OnClickListener industryClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Single selection: the previous chip is deselected before the new one is selected.
            // The next button is enabled on the first pick and never disabled again here.
            if (mSelectedIndustryView != null) {
                mSelectedIndustryView.setSelected(false);
            }

            mSelectedIndustryView = v;
            mSelectedIndustryView.setSelected(true);
            mNextStepView.setEnabled(true);
        }
    };

    public void postRegister() {
        // Reads the id stored as the tag of the selected chip; onClick has already checked that a
        // chip was chosen.
        String trade = (String) mSelectedIndustryView.getTag();
        RegisterResponse body = new RegisterResponse();
        RegisterError nullBody = new RegisterError();
        // Sends the collected values together with the chosen trade id and device_token.
        MyProjectApi.PostEntity postEntity = mApi.postRegister(mName, mPass, mCode, trade, mReferrer, device_token);
        GsonRequest<UserModel.Result> snapsGsonRequest =
                new GsonRequest<>(Request.Method.POST, postEntity.getUrl(),
                        postEntity.getParam(), UserModel.Result.class, body, nullBody);
        // Queued under TAG_REQUEST_CANCEL_2.
        mApi.addToRequestQueue(snapsGsonRequest, TAG_REQUEST_CANCEL_2);
    }

    public class RegisterResponse implements Response.Listener<UserModel.Result> {

        @Override
        public void onResponse(UserModel.Result response) {
            try {
                int status = response.getDataBody().getFlag();
                // On success the loading dialog is left showing, because getPromotion starts
                // another request whose callbacks dismiss it. Every other status dismisses it here
                // with its own message.
                if (status == 1) {// 注册成功
                    UserEntity.create(response.getDataBody().getJsonData(), response.getDataBody().getToken());
                    // 添加标签
                    addTag();
                    getPromotion();
                } else if (status == 8) {// 手机号已注册
                    dismissLoading(TAG);
                    SimpleToast.showToastShort(getApplicationContext(),
                            R.string.has_been_registered);
                } else if (status == 9) {// 验证码错误
                    dismissLoading(TAG);
                    SimpleToast.showToastShort(getApplicationContext(),
                            R.string.identifying_code_error);
                } else if (status == 10) {// 手机号错误
                    dismissLoading(TAG);
                    SimpleToast.showToastShort(getApplicationContext(),
                            R.string.phone_error);
                } else if (status == 11) {// 账户已注销
                    dismissLoading(TAG);
                    SimpleToast.showToastShort(getApplicationContext(),
                            "您的手机号码为示例平台注销账户，如需激活，请拨打400-000-0000");
                } else {
                    dismissLoading(TAG);
                    SimpleToast.showToastShort(getApplicationContext(),
                            "注册失败");
                }
            } catch (Exception e) {
                // Dismissal has its own try, so a failure there still lets the first exception be
                // printed.
                try {
                    dismissLoading(TAG);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    public class RegisterError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                dismissLoading(TAG);
                // NoConnectionError extends NetworkError in Volley, so it is tested first; other
                // error types only dismiss the dialog.
                if (error instanceof NoConnectionError) {
                    SimpleToast.showToastLong(getApplicationContext(),
                            R.string.no_connection_error);
                } else if (error instanceof NetworkError) {
                    SimpleToast.showToastLong(getApplicationContext(),
                            R.string.network_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getPromotion() {
        PromotionResponse body = new PromotionResponse();
        PromotionError nullBody = new PromotionError();
        // Built as a GetEntity, but only its URL is used, and the request is sent as a POST with
        // no parameters.
        MyProjectApi.GetEntity api = mApi.getUserPromotion("1");
        GsonRequest<UserPromotionModel.Result> snapsGsonRequest =
                new GsonRequest<>(Request.Method.POST, api.getUrl(),
                        UserPromotionModel.Result.class, body, nullBody);
        mApi.addToRequestQueue(snapsGsonRequest, TAG_REQUEST_CANCEL_3);
    }

    public class PromotionResponse implements
            Response.Listener<UserPromotionModel.Result> {
        @Override
        public void onResponse(UserPromotionModel.Result response) {
            try {
                // The dialog is dismissed first; if the activity was already destroyed, no
                // navigation is attempted.
                dismissLoading(TAG);

                if (hasBeenDestroyed()) {
                    return;
                }

                // A promotion opens only when data is present and its status is 1; a status of 0
                // or missing data leads to gotoLogin instead.
                if (response.getDataBody().getJsonData() != null && response.getDataBody().getJsonData().getStatus() == 1) {
                    UserPromotionModel data = response.getDataBody().getJsonData();
                    mNavigator.navigateRegisterPromotionActivity(RegisterIndustryActivity.this, data.getId(), data.getDescribe(), mName);
                } else {
                    // 活动不可用时跳到登录页
                    gotoLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Any failure while reading the response also falls back to gotoLogin, and a
                    // second exception there is only printed.
                    gotoLogin();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public class PromotionError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                dismissLoading(TAG);

                // The same destroyed-check applies before falling back to login.
                if (hasBeenDestroyed()) {
                    return;
                }

                // 获取活动状态失败跳到登录页
                gotoLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void gotoLogin() {
        // Shows a welcome toast. The Callback extra makes LoginActivity run onSucceed and finish
        // at once, so the new user, already stored by RegisterResponse, goes straight to the main
        // screen; this activity finishes too.
        SimpleToast.showToastPic(this.getApplicationContext(), "大咖君\n 我们期待您好久了，欢迎您的加入！");
        Intent intent = new Intent();
        intent.setClass(RegisterIndustryActivity.this, LoginActivity.class);
        intent.putExtra("Callback", true);
        startActivity(intent);
        finish();
    }

    /**
     * Set once from intent extras in onCreate and only read afterwards.
     */
    private String mName;
    private String mCode;
    private String mPass;
    private String mReferrer;

    private LinearLayout mIndustryView;
    private View mNextStepView;
    /**
     * The chosen chip; null until the first tap, so onClick checks it before postRegister reads
     * its tag.
     */
    private View mSelectedIndustryView;

    private MyProjectApi mApi;
}
