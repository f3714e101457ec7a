/*
 * Settings screen for the logged-in user. It shows the app version and user name, and offers
 * account info, password change, cache clearing, a push toggle, an update check and logout. Clicks
 * go through a single onClick switch. The cache confirmation returns in onClickItem, and
 * update-check dialogs return through doLeftViewClick and doRightViewClick. Logout first posts to
 * the server's /logout endpoint and clears local user data only when the reply's flag is 1. The
 * push switch is saved per user in preferences under "jhlc" plus the user id and turns the Umeng
 * PushAgent on or off.
 */
package com.evnovik.bestwealth.mine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.model.BaseModel;
import com.evnovik.bestwealth.model.ConfigureModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.OnDialogClickListener;
import com.evnovik.bestwealth.ui.SimpleConfirmDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.SlideSwitch;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AndroidUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;
import com.umeng.message.PushAgent;

/*
 *@Description:帐户安全与设置
 */
public class SettingActivity extends BaseActivity implements ActionSheet.OnchooseItemListener, View.OnClickListener, OnDialogClickListener {

    public static final String TAG                           = LogUtils.makeLogTag(SettingActivity.class);
    public static final String TAG_REQUEST_CANCEL_1          = TAG + "$1";
    /**
     * Each dialog tag is used both to show a dialog fragment and later to dismiss that same one.
     */
    public static final String TAG_SHOW_DIALOG_UPDATE        = TAG + "$update";
    public static final String TAG_SHOW_DIALOG_DOWNLOAD_CHOICE        = TAG + "$down_choice";
    public static final String TAG_SHOW_DIALOG_DOWNLOAD_CONFIRM        = TAG + "$down_confirm";
    private TitleView  mTitleView;
    private SlideSwitch mSwitch;
    private PushAgent agent;
    /**
     * Progress dialog for logout, dismissed by either request callback or by onDestroy.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The agent must exist before initView, because the switch listener registered there uses
        // it.
        agent = PushAgent.getInstance(this);
        initView();
    }

    private void initView()
    {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        //版本号
        TextView tvVersion = (TextView) findViewById(R.id.version);
        tvVersion.setText("版本号：V"+AndroidUtil.getVersion(this));
        View info = findViewById(R.id.accountInfo);
        info.setOnClickListener(this);
        findViewById(R.id.exitLogin).setOnClickListener(this);
        findViewById(R.id.clearMemory).setOnClickListener(this);
        findViewById(R.id.modifyPsw).setOnClickListener(this);
        findViewById(R.id.checkUpdate).setOnClickListener(this);
        setTitleView(R.drawable.ic_back_white_bg, "账户安全与设置", Color.parseColor("#D80000"), Color.WHITE);
        //显示用户名
        TextView tv = (TextView) findViewById(R.id.name);
        View tvIsCheck = findViewById(R.id.isCheck);
        UserEntity entity= UserEntity.getEntity();
        // The certification mark is shown only when the user has a non-empty name and
        // isCertification is true; with no user entity, neither the name nor the mark is changed.
        if(entity!=null){
            String name=entity.getName();
            if(name!=null&&!"".equals(name)){
                tv.setText(name);
                if(isCertification){
                    tvIsCheck.setVisibility(View.VISIBLE);
                }else{
                    tvIsCheck.setVisibility(View.GONE);
                }
            }else{
                tvIsCheck.setVisibility(View.GONE);
            }
        }
        mSwitch = (SlideSwitch) findViewById(R.id.pushMsgSwitch);
        //拿到保存的状态当下次登录该用户的时候
        String key = "jhlc"+getUserId_2();
        // A user with no saved value starts with push switched on.
        boolean switchState = PreferencesUtils.getBoolean(this,key, true);
        mSwitch.setSwitch(switchState);
        // The change listener is attached only after the saved state has been applied to the
        // switch.
        pushMsgChange();
    }

    private void setTitleView(int leftId,String value,int backColor,int middleTextColor)
    {
        mTitleView.setValue(leftId,value, "");
        mTitleView.setBkColor(backColor);
        //设置中间文字颜色
        TextView tv = mTitleView.getMiddleText();
        tv.setTextColor(middleTextColor);
        // The back control closes this screen.
        mTitleView.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 推送状态
     */
    public  void pushMsgChange()
    {
        mSwitch.setOnSwitchChangedListener(new SlideSwitch.OnSwitchChangedListener() {

            @Override
            public void onSwitchChanged(boolean statu) {
                // The agent is enabled or disabled only when its current state differs from the
                // switch.
                if (statu) {
                    if (!agent.isEnabled()) {
                        agent.enable();
                    }
                }  else {
                    if (agent.isEnabled()) {
                        agent.disable();
                    }
                }
                //保存当下的状态
                PreferencesUtils.putBoolean(SettingActivity.this, "jhlc"+getUserId_2(),statu);
            }
        });
    }
    /**
     * 确认是否清除缓存
     */
    public void clearMemory()
    {
        // This activity is the choice listener, so the user's answer arrives in onClickItem.
        ActionSheet.showTipsDialogs(this, "您确认要清除缓存么？", getResources().getString(R.string.cancel), getResources().getString(R.string.ok), this);
    }

    /**
     * 账户信息
     */
    public void accountInfo()
    {
        Navigator.GotoActivity(SettingActivity.this,null,null,AccountInfoActivity.class);
    }

    /**
     * 修改密码
     */
    public void modifyPsw()
    {
        Navigator.GotoActivity(SettingActivity.this,null,null,ModifyPswActivity.class);
    }

    /**
     * 清除缓存对话框的选择
     */
    @Override
    public void onClickItem(int position) {
        // Only position 0 clears the cache; any other choice does nothing.
        if(position==0){
            clearPicMemory();//清除缓存的照片
        }
    }
    /**
     * 清空照片缓存
     */
    private void clearPicMemory(){
        // Glide's memory cache is cleared on the main thread, while its disk cache has to be
        // cleared on a background thread.
        Glide.get(this).clearMemory();//清理内存缓存  可以在UI主线程中进行
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SettingActivity.this).clearDiskCache();//清理磁盘缓存需要在子线程中执行
            }
        }).start();
        // The success message appears right away without waiting for the disk-clearing thread to
        // finish.
        ActionSheet.showTipsDialogs(this, "清除缓存成功！", getResources().getString(R.string.ok));
    }

    public void exitLogin()
    {
        // Local user data is cleared before moving to the login screen with Type 100, and finish
        // keeps back navigation from returning here.
        UserEntity.clear();
        addTag();
        Navigator.GotoActivity(SettingActivity.this, new String[]{"Type"}, new Object[]{100}, LoginActivity.class);
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //帐户信息
            case R.id.accountInfo:
                accountInfo();
                break;
            //修改密码
            case R.id.modifyPsw:
                modifyPsw();
                break;
            //退出登录
            case R.id.exitLogin:
                // Logout goes to the server first; local logout happens only from the success
                // reply.
                getInfoFromServer(SettingActivity.this);
                break;
            case R.id.clearMemory:
                clearMemory();
                break;
            case  R.id.checkUpdate:
                // The waiting dialog is shown before the request starts, and both the response and
                // error paths dismiss it by TAG_SHOW_DIALOG_UPDATE.
                CheckUpdateDialogFragment fragment=CheckUpdateDialogFragment.newInstance(R.string.check_update_version);
                showDialogFragment(TAG_SHOW_DIALOG_UPDATE, fragment);
                //获取升级接口
                getCheckUpdate();
                break;
        }
    }
    /**
     * 向服务器请求退出登录
     */
    private void getInfoFromServer(final Context context){
        // Blocks the screen with a progress dialog until one of the callbacks below dismisses it.
        mDialog = ProgressDialog.show(context, "提示","正在退出中...");
        //退出登录接口
        MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity("/logout", new String[]{"id"},
                new String[]{getUserId_2()},true);
        // A flag of 1 in the data body means success; any other flag, or an exception such as a
        // missing body, shows the failure toast.
        GsonRequest<BaseModel.Result> request=new GsonRequest<BaseModel.Result>(postEntity,
                BaseModel.Result.class, new Response.Listener<BaseModel.Result>(){
            @Override
            public void onResponse(BaseModel.Result result) {
                if(mDialog!=null){
                    mDialog.dismiss();
                }
                try{
                    if(result.getDataBody().getFlag()==1){
                        exitLogin();
                    }else{
                        SimpleToast.showTipsShort(context, "退出登录失败！");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    SimpleToast.showTipsShort(context, "退出登录失败！");
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mDialog!=null){
                    mDialog.dismiss();
                }
                // Any network or server error shows a generic error toast and keeps the user
                // logged in.
                SimpleToast.showTipsShort(SettingActivity.this,"服务器返回异常！");
            }
        });
        //2.加入队列
        myProjectApi.addToRequestQueue(request, getClass().getName());
    }

    /**
     * 客户端向服务器查询应用是否要更新
     */
    public void getCheckUpdate() {
        // The same local version string is sent to the server and kept for the comparison when the
        // response arrives.
        String nativeVersion = AndroidUtil.getVersion(this);
        CheckUpdateResponse checkUpdateResponse = new CheckUpdateResponse(nativeVersion);
        CheckUpdateError checkUpdateError = new CheckUpdateError();

        // The update request is queued under TAG_REQUEST_CANCEL_1.
        MyProjectApi.GetEntity getEntity = myProjectApi.getCheckUpdate(nativeVersion);
        //2.构建异步请求
        final GsonRequest<ConfigureModel> request = new GsonRequest<>(Request.Method.GET, getEntity.getUrl(),
                ConfigureModel.class, checkUpdateResponse, checkUpdateError);
        //3.加入队列
        myProjectApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    /**
     * 升级接口返回
     */
    public class CheckUpdateResponse implements Response.Listener<ConfigureModel> {

        private String nativeVersion;

        public CheckUpdateResponse(String nativeVersion) {
            this.nativeVersion = nativeVersion;
        }

        @Override
        public void onResponse(ConfigureModel response) {
            try {
                //2.验证当前Activity是否销毁
                if (hasBeenDestroyed()) {
                    return;
                }
                //3.消除等待框、
                dismissDialogFragment(TAG_SHOW_DIALOG_UPDATE);
                // 检查版本更新
                ConfigureModel.Android andver = response.getDataBody().getJsonData().getAndver();
                String serverVersion = andver.getVersion();
                // An empty server version shows no result dialog at all.
                if (!StringUtil.isEmpty(serverVersion)) {
                    // 比较当前版本号和服务器版本号，若服务器版本号大于当前版本号则提示用户更新
                    if (compareVersion(serverVersion, nativeVersion) > 0) {
                        SimpleConfirmDialogFragment fragment = SimpleConfirmDialogFragment.
                                newInstance(1,
                                        getString(R.string.find_new_version), andver.getMark(),
                                        getString(R.string.install_immediately), getString(R.string.later), andver.getUrl());
                        showDialogFragment(TAG_SHOW_DIALOG_DOWNLOAD_CHOICE, fragment);
                    } else if (compareVersion(serverVersion, nativeVersion) <= 0) {
                        //当前版本为最新版本
                        SimpleConfirmDialogFragment fragment = SimpleConfirmDialogFragment.
                                newInstance(0, getString(R.string.already_newest_version),
                                        getString(R.string.ok), null);
                        showDialogFragment(TAG_SHOW_DIALOG_DOWNLOAD_CONFIRM, fragment);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //4.设置为不进行请求（可以继续请求）
            setIsRequesting(false);
        }
    }

    /**
     * 升级接口返回失败
     */
    public class CheckUpdateError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                //2.验证当前Activity是否销毁
                if (hasBeenDestroyed()) {
                    return;
                }
                // On error only the waiting dialog is removed, with no message to the user.
                dismissDialogFragment(TAG_SHOW_DIALOG_UPDATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //3.设置为不进行请求（可以继续请求）
            setIsRequesting(false);
        }
    }

    /**
     * Compares dot-separated versions part by part, and a missing part counts as "0". For example,
     * "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns a positive value; "1.2"
     * against "1.2.0" returns 0. The result's sign matters, not its size.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                // Parts are compared as numbers when both parse as longs; if either does not, the
                // two parts are compared as strings, so "2a" against "10" compares text.
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public void doLeftViewClick(String tag, String value) {
        dismissDialogFragment(tag);
        // Only a non-empty value, such as the download URL from the update dialog, is opened with
        // a VIEW intent; otherwise the dialog is just closed.
        if (!StringUtil.isEmpty(value)) {
            Uri uri = Uri.parse(value);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void doRightViewClick(String tag, String value) {
        // The right button only closes the dialog.
        dismissDialogFragment(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the logout progress dialog if the activity is destroyed while that dialog is
        // still showing.
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
