/*
 * Launch screen that runs a startup chain. It reads an optional "json" query parameter from the
 * launching URI, checks the client version with the server, and stores the app settings from a
 * second request in preferences. It then tries an automatic login with the saved token and opens
 * the main or login screen. Each network callback either moves the chain forward or posts a
 * delayed message to LauncherHandler: code 0 continues to login, and any other code shows an error
 * toast and finishes. The choice in the update dialog comes back through onClickItem, and mOutJson
 * is handed to whichever screen opens next.
 */
package com.evnovik.bestwealth.launcher;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.ConfigureModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.model.UserModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.SettingUtil;
import com.evnovik.bestwealth.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public class LauncherActivity extends BaseActivity implements ActionSheet.OnchooseItemListener {

    /**
     * Created in onCreate before getUpdate queues the first request, because every error path in
     * the callbacks posts to it.
     */
    private LauncherHandler mHandler;
    /**
     * Decoded "json" query parameter from the launching URI, or null when there is none; it is
     * forwarded to the main or login screen.
     */
    private String mOutJson;
    /**
     * Filled from the version check and read by onClickItem when the user picks the update option;
     * it stays empty if the check never supplies it.
     */
    private String updateUrl = "";
    /**
     * Update mode from the server ("0" none, "1" suggested, "2" forced); onClickItem reads it to
     * decide whether "later" may continue.
     */
    private String update = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_activity);
        Intent intent = getIntent();
        // The intent may carry no data URI, in which case mOutJson stays null.
        if (intent != null) {
            handleOutJson(intent);
        }
        mHandler = new LauncherHandler(this);
        getUpdate();
    }

    public void handleOutJson(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null){
            mOutJson = uri.getQueryParameter("json");
            if (mOutJson != null) {
                try {
                    // The value read from the URI is passed once more through URLDecoder with
                    // UTF-8; if that throws, mOutJson keeps the value as read.
                    mOutJson = URLDecoder.decode(mOutJson, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查是否有更新
     */
    private void getUpdate() {
        String version = getVersion();
        // Sends the installed versionName, or "" if the lookup failed, together with type
        // "Android".
        MyProjectApi.PostEntity entity = myProjectApi.getPostEntity("/cfba_versionInfo", new String[]{"clientVersion", "type"}, new String[]{version, "Android"}, true);
        GsonRequest<ConfigureModel> gsonRequest = new GsonRequest<ConfigureModel>(entity, ConfigureModel.class, new Response.Listener<ConfigureModel>() {
            @Override
            public void onResponse(ConfigureModel response) {
                try {
                    // Status 1 means success; any other status posts message 1 after 2 s, which
                    // shows the server-error toast and finishes.
                    if (response.getStatus() == 1) {
                        ConfigureModel.Android andver = response.getDataBody().getJsonData().getAndver();
                        // With no Android block, or an empty update value, there is nothing to
                        // offer, so the chain goes straight on to the settings fetch.
                        if (andver != null) {
                            update = andver.getUpdate();
                            updateUrl = andver.getUrl();
                            if (!StringUtil.isEmpty(update)) {
                                if ("0".equals(update)) {// 无须更新
                                    getInfoFromServer();
                                } else if ("1".equals(update)) {// 建议更新，弹出是否更新提示框
                                    // A non-empty mark from the server replaces the default
                                    // prompt; the user's choice returns through onClickItem.
                                    ActionSheet.showTipsDialog(LauncherActivity.this, (andver.getMark() != null && !"".equals(andver.getMark())) ? andver.getMark() : "有最新版本，现在要更新吗？", "稍后再说", "现在就更新", LauncherActivity.this);
                                } else if ("2".equals(update)) {// 强制更新
                                    ActionSheet.showTipsDialog(LauncherActivity.this, (andver.getMark() != null && !"".equals(andver.getMark())) ? andver.getMark() : "您需要更新！", "退出应用", "立刻更新", LauncherActivity.this);
                                }
                            } else {
                                getInfoFromServer();
                            }
                        } else {
                            getInfoFromServer();
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                } catch (Exception e) {
                    // Any exception here, such as a null data body, posts message 2 after 2 s,
                    // which shows the format-error toast and finishes.
                    e.printStackTrace();
                    mHandler.sendEmptyMessageDelayed(2, 2000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure posts message 3 after 3 s, which falls into the handler's
                // network-error branch.
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        });

        myProjectApi.addToRequestQueue(gsonRequest, "LauncherActivity");
    }

    /**
     * 从服务器获取应用基础配置
     */
    private void getInfoFromServer() {

        // Takes no parameters; it runs only after the version check allows the chain to continue.
        MyProjectApi.PostEntity entity = myProjectApi.getPostEntity("/getAPPSetting", null, null, true);

        GsonRequest<ConfigureModel> gsonRequest = new GsonRequest<ConfigureModel>(entity, ConfigureModel.class,
                new Response.Listener<ConfigureModel>() {
                    @Override
                    public void onResponse(ConfigureModel response) {
                        try {
                            // On status 1 each setting is saved as a string preference under its
                            // fixed key. If a getter throws partway through, the keys already
                            // written stay saved and message 2 is posted instead of 0.
                            if (response.getStatus() == 1) {
                                // 保存基本配置
                                PreferencesUtils.putString(LauncherActivity.this, "commissionAuthority", response.getDataBody().getJsonData().getCommissionAuthority());
                                PreferencesUtils.putString(LauncherActivity.this, "infoShareUrl", response.getDataBody().getJsonData().getInfoShareUrl());
                                PreferencesUtils.putString(LauncherActivity.this, "productShareUrl", response.getDataBody().getJsonData().getProductShareUrl());
                                PreferencesUtils.putString(LauncherActivity.this, "overseasProductList", response.getDataBody().getJsonData().getOverseasProductList());
                                PreferencesUtils.putString(LauncherActivity.this, "resourceUrl", response.getDataBody().getJsonData().getResourceUrl());
                                PreferencesUtils.putString(LauncherActivity.this, "kShareLogoAddress", response.getDataBody().getJsonData().getkShareLogoAddress());
                                PreferencesUtils.putString(LauncherActivity.this, "IdentifyAuthPrompt", response.getDataBody().getJsonData().getIdentifyAuthPrompt());
                                PreferencesUtils.putString(LauncherActivity.this, "qualified_investor", response.getDataBody().getJsonData().getQualifiedInvestor());
                                PreferencesUtils.putString(LauncherActivity.this, "product_risk_reveal", response.getDataBody().getJsonData().getProductRiskReveal());
                                SettingUtil.setHotLine(LauncherActivity.this, response.getDataBody().getJsonData().getCfba_cust_telephone());//热线

                                // Message 0 after 1 s starts loginRequest from the handler.
                                mHandler.sendEmptyMessageDelayed(0, 1000);
                            } else {
                                // A status other than 1 posts message 1 after 3 s, giving the
                                // server-error toast and finish.
                                mHandler.sendEmptyMessageDelayed(1, 3000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessageDelayed(2, 3000);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        });
        myProjectApi.addToRequestQueue(gsonRequest, "LauncherActivity1");
    }

    /**
     * 启动流程消息：0 自动登录，其余提示错误后结束当前Activity.
     */
    private static class LauncherHandler extends Handler {
        /**
         * A weak reference lets a delayed message outlive the activity without holding it in
         * memory.
         */
        private WeakReference<LauncherActivity> mActivityReference;

        LauncherHandler(LauncherActivity activity) {
            mActivityReference = new WeakReference<LauncherActivity>(activity);
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            LauncherActivity activity = mActivityReference.get();
            // The activity has already been collected, so the message is dropped and nothing is
            // shown.
            if (activity == null) {
                return;
            }
            // Code 0 continues to login; 1 is a server error, 2 a format error, and any other
            // code, including 3, a network error.
            if (msg.what == 0) {
                activity.loginRequest();
            } else if (msg.what == 1) {
                SimpleToast.showToastShort(activity, "服务器异常，请稍后再试");
                activity.finish();
            } else if (msg.what == 2) {
                SimpleToast.showToastShort(activity, "数据返回格式错误！");
                activity.finish();
            } else {
                SimpleToast.showToastShort(activity, "网络不给力，请稍后再试！");
                activity.finish();
            }
        }
    }

    /**
     * android客户端当前版本号
     */
    public String getVersion() {
        // Stays "" if the package lookup throws, and that empty string is then sent as
        // clientVersion.
        String version = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onClickItem(int sign) {
        // Sign 0 opens updateUrl in a viewer, then also starts the main screen with 1000 and
        // finishes. Nothing happens if updateUrl is still empty.
        if (sign == 0) {
            if (!"".equals(updateUrl)) {
                Uri uri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                mNavigator.navigateMainActivity(LauncherActivity.this, 1000, null);
                finish();
            }
        } else if (sign == 1) {
            // Under a forced update, "later" skips the settings fetch and login and goes to the
            // main screen; under a suggested update it resumes the chain.
            if ("2".equals(update)) {//强制更新
                mNavigator.navigateMainActivity(LauncherActivity.this, 1000, null);
                finish();
                return;
            }
            getInfoFromServer();
        }
    }

    private void loginRequest() {
        UserEntity entity = getUserEntity();
        // With no saved user the login request is skipped, and routing is left to
        // navigateNextActivity.
        if (entity == null) {
            navigateNextActivity();
            return;
        }
        // Builds the URL with the saved token and device_token; the request below uses only that
        // URL as a GET.
        MyProjectApi.PostEntity entityPost = myProjectApi.getPostEntity("/cfba_login", new String[]{"appToken", "deviceToken"}, new String[]{entity.getToken(), device_token}, true);

        GsonRequest<UserModel.Result> request = new GsonRequest<UserModel.Result>(Request.Method.GET, entityPost.getUrl(), UserModel.Result.class, new Response.Listener<UserModel.Result>() {
            @Override
            public void onResponse(UserModel.Result response) {
                try {
                    int flag = response.getDataBody().getFlag();
                    // Flag 1 stores the returned user data and new token before routing; flag 2
                    // means the token is no longer accepted; any other flag posts message 1 after
                    // 2 s.
                    if (flag == 1) {// 自动登陆成功后的操作
                        UserEntity.create(response.getDataBody().getJsonData(), response.getDataBody().getToken());
                        navigateNextActivity();
                    } else if (flag == 2) {
                        navigateLoginActivity();
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure, such as a null data body, posts message 2 after 2 s.
                    mHandler.sendEmptyMessageDelayed(2, 2000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error here waits 2 s, not 3 s, before showing the network toast.
                mHandler.sendEmptyMessageDelayed(3, 2000);
            }
        });
        myProjectApi.addToRequestQueue(request, "ss");
    }

    public void navigateNextActivity() {
        // The main screen opens only when the user has riskID > 0 and realNameStatus is not "0".
        // For example, riskID 3 and status "1" lead to main, while riskID 0 leads to login.
        if (needToLogin()) {
            navigateLoginActivity();
        } else {
            //判断用户是否填写风险测评问卷
            if (UserEntity.getEntity().getRiskID() > 0) {
                if ("0".equals(UserEntity.getEntity().getRealNameStatus())) {
                    navigateLoginActivity();
                } else {
                    mNavigator.navigateMainActivity(LauncherActivity.this, mOutJson);
                    finish();
                    // Called right after finish so that the fade-in animation applies to this
                    // switch.
                    overridePendingTransition(R.anim.image_fade_in, 0);
                }
            } else {
                navigateLoginActivity();
            }
        }
    }

    private void navigateLoginActivity() {
        // The saved user is cleared before the login screen opens, so a rejected or incomplete
        // session is not reused; the json string is forwarded.
        UserEntity.clear();
        mNavigator.navigateLogin(LauncherActivity.this, 400, mOutJson);
        finish();
    }
}
