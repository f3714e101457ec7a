/*
 * Base activity that screens extending it inherit. On creation it fetches shared singletons (API
 * client, navigator, push agent), records the screen size and reads the host name string. It then
 * starts the push agent unless the current user's stored preference turns it off, registers a push
 * tag in the background and caches the user's real-name flag. A runtime permission helper stores
 * allow and deny callbacks per request code and runs them from onRequestPermissionsResult. View
 * helpers switch a page between loading, content, network-error and no-data states by fixed view
 * ids, and drive pull-to-refresh and load-more containers when a request ends.
 */
package com.evnovik.bestwealth.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.jhlc.realmwealth.R;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.widget.FocusDialog;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.PullableLoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.DeviceInfo;
import com.evnovik.bestwealth.util.FileTypeUtil;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.MyPushIntentService;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.tag.TagManager;

/**
 * Activity页面基类
 */
public class BaseActivity extends FragmentActivity {
    protected String device_token;
    protected String host_url;// 网站地址
    /**
     * Only stored here; the getter and setter let subclasses mark whether a request is in flight.
     */
    private boolean isRequesting = false;// true 正在请求数据 false 没有请求数据
    protected MyProjectApi myProjectApi;
    /**
     * Screen height and width in pixels, read once in onCreate from the default display.
     */
    protected int mDisplayHeight;
    protected int mDisplayWidth;
    public Navigator mNavigator;
    /**
     * Becomes true at the end of onDestroy and is read through hasBeenDestroyed, so callers can
     * check whether teardown has already run.
     */
    private boolean mDestroyed = false;
    private PushAgent mPushAgent;
    private AddTagTask mTagTask;
    /**
     * The single loading dialog; it is reset to null by dismissLoadingDialog.
     */
    private FocusDialog mLoginDialog;
    public boolean isCertification = false;
    /**
     * Callbacks are keyed by permission request code. A later requestPermission with the same code
     * replaces the stored runnable, and entries stay in the map after they run.
     */
    private SparseArray<Runnable> allowablePermissionRunnables = new SparseArray<>();
    private SparseArray<Runnable> disallowablePermissionRunnables = new SparseArray<>();
    public String activity = "";
    /**
     * Written by the write-storage callbacks in getFilePathDirectory and returned from it.
     */
    private String filePath = "";

    public BaseActivity() {
        super();
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    public void setIsRequesting(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myProjectApi = MyProjectApi.getInstance(getApplicationContext());
        mNavigator = Navigator.getInstance();
        mPushAgent = PushAgent.getInstance(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDisplayHeight = metrics.heightPixels;
        mDisplayWidth = metrics.widthPixels;

        DeviceInfo.hideAllInputSoft(BaseActivity.this);
        host_url = this.getResources().getString(R.string.website_host_name);
        // Must run before addTag, which only registers a tag when the push agent is enabled.
        openOrClosePushAgent();
        addTag();
        initData();
    }

    /**
     * Push defaults to on. When a user entity exists, a stored boolean decides instead; its key is
     * a fixed prefix plus the user id, and it defaults to true when missing. When the result is
     * false nothing is called, so the agent is left in whatever state it already had.
     */
    private void openOrClosePushAgent() {
        boolean isOpenOrClosePushAgent = true;
        if (getUserEntity() != null) {
            isOpenOrClosePushAgent = PreferencesUtils.getBoolean(
                    BaseActivity.this, "jhlc" + getUserId_2(), true);
        }
        if (isOpenOrClosePushAgent) {
            mPushAgent.onAppStart();
            mPushAgent.enable();
            mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        }
    }

    /**
     * isCertification becomes true only when the user's real-name status string equals "1"; with
     * no user the field keeps its false default.
     */
    private void initData() {
        UserEntity userEntity = getUserEntity();
        if (userEntity != null) {
            String isCertificationStr = userEntity.getRealNameStatus();
            isCertification = isCertificationStr != null
                    && "1".equals(isCertificationStr) ? true : false;
        }

    }

    /**
     * Runs only when push is enabled and a non-empty registration id exists, which is also kept in
     * device_token. The tag is "1" when a user entity exists and "2" otherwise. Each call starts a
     * new task and overwrites mTagTask.
     */
    public void addTag() {
        if (mPushAgent.isEnabled()) {
            device_token = UmengRegistrar.getRegistrationId(this);
            LogUtils.LOGE("device_token", "   " + device_token);
            if (device_token != null && !"".equals(device_token)) {
                if (UserEntity.getEntity() != null) {
                    mTagTask = new AddTagTask("1");
                } else {
                    mTagTask = new AddTagTask("2");
                }
                mTagTask.execute();
            }
        }
    }

    /**
     * 添加标签
     */
    public class AddTagTask extends AsyncTask<Void, Void, String> {
        String tags;

        AddTagTask(String tags) {
            this.tags = tags;
        }

        /**
         * Adds the tag off the main thread. The result is "fail" when the tag manager returns
         * null, "Fail" when it throws, and the result's text otherwise.
         */
        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            TagManager.Result mTag;
            try {
                mTag = mPushAgent.getTagManager().add(tags);
                if (mTag == null) {
                    result = "fail";
                } else {
                    result = mTag.toString();
                }
            } catch (Exception e) {
                result = "Fail";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * 动态权限申请
     *
     * @param requestCode          请求权限码
     * @param permission           权限
     * @param allowRunnable        同意权限后执行方法
     * @param disallowRunnable 不同意权限后执行方法（可不填）
     */
    protected void requestPermission(final int requestCode, final String permission,
                                     Runnable allowRunnable, Runnable disallowRunnable) {
        // Without an allow callback nothing is stored or requested, so a disallow callback on its
        // own is ignored.
        if (null == allowRunnable) {
            return;
        }
        allowablePermissionRunnables.put(requestCode, allowRunnable);
        if (null != disallowRunnable) {
            disallowablePermissionRunnables.put(requestCode, disallowRunnable);
        }

        // Before Android 6.0 permissions are granted at install time, so the allow callback runs
        // at once on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 验证权限
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // 若未获得权限，申请权限
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
            } else {
                allowRunnable.run();
            }
        } else {
            allowRunnable.run();
        }

    }

    /**
     * 获取文件路径
     */
    protected String getFilePathDirectory() {
        // Read access is requested with empty callbacks; only the write-storage result below
        // changes filePath.
        requestPermission(6000, "android.permission.READ_EXTERNAL_STORAGE", new Runnable() {

            @Override
            public void run() {
            }
        }, new Runnable() {

            @Override
            public void run() {
            }
        });
        requestPermission(1000, "android.permission.WRITE_EXTERNAL_STORAGE", new Runnable() {

            @Override
            public void run() {
                filePath = FileTypeUtil.getRootPhotoDirectory();
            }
        }, new Runnable() {

            @Override
            public void run() {
                filePath = "";
            }
        });
        // When write permission is already held, or before Android 6.0, the callback has already
        // run and this returns the root photo directory. When a system prompt is shown, this
        // returns the previous filePath and the callback updates it once the user answers.
        return filePath;
    }

    /**
     * 申请权限
     */
    protected void getPermission() {
        // Requests five permissions one after another, each with empty callbacks, so only the
        // system grant matters here. Code 1000 is shared with getFilePathDirectory and 2000 with
        // getDeviceId_2, so calling this afterwards replaces their stored callbacks with these
        // empty ones.
        requestPermission(1000, "android.permission.WRITE_EXTERNAL_STORAGE", new Runnable() {

            @Override
            public void run() {


            }
        }, new Runnable() {

            @Override
            public void run() {


            }
        });

        requestPermission(5000, "android.permission.CAMERA", new Runnable() {

            @Override
            public void run() {

            }
        }, new Runnable() {

            @Override
            public void run() {

            }
        });

        requestPermission(4000, "android.permission.CHANGE_WIFI_STATE", new Runnable() {

            @Override
            public void run() {

            }
        }, new Runnable() {

            @Override
            public void run() {

            }
        });

        requestPermission(3000, "android.permission.CHANGE_NETWORK_STATE", new Runnable() {

            @Override
            public void run() {


            }
        }, new Runnable() {

            @Override
            public void run() {

            }
        });
        requestPermission(2000, "android.permission.READ_PHONE_STATE", new Runnable() {

            @Override
            public void run() {

            }
        }, new Runnable() {


            @Override
            public void run() {

            }
        });
    }

    /**
     * 权限check后回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The platform delivers an empty results array when the request is interrupted, and then
        // neither callback runs. Only the first entry is checked because each request made here
        // asks for a single permission.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获得权限
                Runnable allowRunnable = allowablePermissionRunnables.get(requestCode);
                if (null != allowRunnable) {
                    allowRunnable.run();
                }
            } else {
                // 失败操作
                Runnable disallowRunnable = disallowablePermissionRunnables
                        .get(requestCode);
                if (null != disallowRunnable) {
                    disallowRunnable.run();
                }
            }
        }

    }

    /**
     * Cached device id; an empty string means not yet read, so getDeviceId_2 tries again on every
     * call until a value is stored.
     */
    String id = "";

    /**
     * Returns the cached id when one is set. Otherwise it requests phone-state permission. If the
     * permission is already granted, the telephony lookup runs at once and its value is returned.
     * If a prompt appears, this returns "" now and fills id when the user answers. Exceptions from
     * the lookup are printed and leave id unchanged.
     */
    public String getDeviceId_2() {
        if (!"".equals(id)) {
            return id;
        }
        requestPermission(2000, "android.permission.READ_PHONE_STATE", new Runnable() {

            @Override
            public void run() {

                // 唯一第设备id
                try {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    id = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Runnable() {

            @Override
            public void run() {
                id = "";
            }
        });
        return id;
    }

    /**
     * Does nothing on layouts without appLoading_View. Otherwise appLoading_ImageView must hold an
     * AnimationDrawable, since the drawable is cast and started.
     */
    public void startAppLoadingAnim() {// 开始加载圈
        View viewLoading = findViewById(R.id.appLoading_View);
        if (viewLoading == null)
            return;
        viewLoading.setVisibility(View.VISIBLE);
        ImageView iconLoadingImageView = (ImageView) findViewById(R.id.appLoading_ImageView);
        AnimationDrawable drawable = (AnimationDrawable) iconLoadingImageView.getDrawable();
        drawable.start();
    }

    /**
     * Stops the frame animation before hiding the container; a missing drawable is tolerated here.
     */
    public void stopAppLoadingAnim() {// 停止自定义加载圈
        View viewLoading = findViewById(R.id.appLoading_View);
        if (viewLoading == null)
            return;
        ImageView iconLoadingImageView = (ImageView) findViewById(R.id.appLoading_ImageView);
        AnimationDrawable drawable = (AnimationDrawable) iconLoadingImageView.getDrawable();
        if (drawable != null) {
            drawable.stop();
        }
        viewLoading.setVisibility(View.GONE);
    }

    /**
     * Removing an existing fragment with the same tag in the same transaction keeps at most one
     * dialog per tag. commitAllowingStateLoss lets this run after the activity state has been
     * saved, but the change can be lost if the activity is later restored.
     */
    public void showDialogFragment(String tag, DialogFragment dialog) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.add(dialog, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Commits only when a fragment with the tag exists; otherwise the transaction is left
     * uncommitted.
     */
    public void dismissDialogFragment(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * A new FocusDialog is built only when none is showing. Repeated calls while one is visible
     * are ignored, and the first resId stays on screen.
     */
    public void showLoadingDialog(int resId) {
        if (mLoginDialog == null || !mLoginDialog.isShowing()) {
            mLoginDialog = new FocusDialog(this, resId);
            mLoginDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoadingDialog builds a
        // fresh one.
        mLoginDialog = null;
    }

    /**
     * Hides the content, network-error and no-data views and starts the spinner. Pair it with
     * stopInit, which picks the single view to show.
     */
    public void startInit() {
        hideContentView();
        hideNetWorkView();
        hideNoDataView();
        startAppLoadingAnim();
    }

    /**
     * Shows exactly one of content, network-error or no-data for the three handled results; any
     * other value only stops the spinner. Example: FAILED shows network_ImageView with its retry
     * click and hides the other two.
     */
    public void stopInit(RequestResult result) {
        if (result == RequestResult.SUCCEED) {
            showContentView();
            hideNetWorkView();
            hideNoDataView();
        } else if (result == RequestResult.FAILED) {
            showNetworkView();
            hideContentView();
            hideNoDataView();
        } else if (result == RequestResult.NO_DATA) {
            showNoDataView();
            hideContentView();
            hideNetWorkView();
        }
        stopAppLoadingAnim();
    }

    // 处理不一定需要网络请求的页面
    public void refreshViewOnRequestEnd(RequestResult result, RequestStatus status, boolean hasMore) {
        // Routes by result and phase: INIT goes through stopInit, REFRESH through setRefresh and
        // LOADING through setLoadMore. Example: SUCCEED with LOADING and hasMore false calls
        // loadMoreFinish(false, false), which ends paging. SUCCEED with INIT or REFRESH resets
        // hasMore to true whatever was passed in. NO_DATA acts only during INIT.
        if (result == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                stopInit(result);
                setLoadMore(result, status, true, null);
            } else if (status == RequestStatus.REFRESH) {
                setRefresh(result);
                setLoadMore(result, status, true, null);
            } else if (status == RequestStatus.LOADING) {
                setLoadMore(result, status, hasMore, null);
            }
        } else if (result == RequestResult.FAILED) {
            if (status == RequestStatus.INIT) {
                stopInit(result);
            } else if (status == RequestStatus.REFRESH) {
                setRefresh(result);
            } else if (status == RequestStatus.LOADING) {
                setLoadMore(result, status, hasMore, null);
            }
        } else if (result == RequestResult.NO_DATA) {
            if (status == RequestStatus.INIT) {
                stopInit(result);
            }
        }
    }

    public void showNetworkView() {
        View viewNetwork = findViewById(R.id.network_ImageView);
        if (viewNetwork == null)
            return;
        // The listener is attached each time the view is shown and forwards clicks to
        // onNetworkClick.
        viewNetwork.setOnClickListener(networkClick);
        viewNetwork.setVisibility(View.VISIBLE);
    }

    public void hideNetWorkView() {
        View viewNetwork = findViewById(R.id.network_ImageView);
        if (viewNetwork == null)
            return;
        viewNetwork.setVisibility(View.GONE);
    }

    public void showNoDataView() {
        View viewNoData = findViewById(R.id.noData_ImageView);
        if (viewNoData == null)
            return;
        viewNoData.setVisibility(View.VISIBLE);
    }

    public void hideNoDataView() {
        View viewNoData = findViewById(R.id.noData_ImageView);
        if (viewNoData == null)
            return;
        viewNoData.setVisibility(View.GONE);
    }

    /**
     * Only the first id found, in the order content, pull, list, load, web, is shown; later ids
     * are not touched even if they exist.
     */
    public void showContentView() {
        View viewContent = findViewById(R.id.content);
        if (viewContent != null) {
            viewContent.setVisibility(View.VISIBLE);
        } else {
            viewContent = findViewById(R.id.pull);
            if (viewContent != null) {
                viewContent.setVisibility(View.VISIBLE);
            } else {
                viewContent = findViewById(R.id.list);
                if (viewContent != null) {
                    viewContent.setVisibility(View.VISIBLE);
                } else {
                    viewContent = findViewById(R.id.load);
                    if (viewContent != null) {
                        viewContent.setVisibility(View.VISIBLE);
                    } else {
                        viewContent = findViewById(R.id.web);
                        if (viewContent != null) {
                            viewContent.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same lookup order as showContentView, so both methods toggle the same view.
     */
    public void hideContentView() {
        View viewContent = findViewById(R.id.content);
        if (viewContent != null) {
            viewContent.setVisibility(View.GONE);
        } else {
            viewContent = findViewById(R.id.pull);
            if (viewContent != null) {
                viewContent.setVisibility(View.GONE);
            } else {
                viewContent = findViewById(R.id.list);
                if (viewContent != null) {
                    viewContent.setVisibility(View.GONE);
                } else {
                    viewContent = findViewById(R.id.load);
                    if (viewContent != null) {
                        viewContent.setVisibility(View.GONE);
                    } else {
                        viewContent = findViewById(R.id.web);
                        if (viewContent != null) {
                            viewContent.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses content if it is a PullToRefreshLayout, else pull; any other type, or no such view,
     * makes this a no-op. NO_DATA leaves the refresh state as it is.
     */
    public void setRefresh(RequestResult result) {
        PullToRefreshLayout refreshView = null;
        View viewContent = findViewById(R.id.content);
        if (viewContent != null && viewContent instanceof PullToRefreshLayout)
            refreshView = (PullToRefreshLayout) viewContent;
        else {
            viewContent = findViewById(R.id.pull);
            if (viewContent != null && viewContent instanceof PullToRefreshLayout)
                refreshView = (PullToRefreshLayout) viewContent;
        }
        if (refreshView == null)
            return;
        if (result == RequestResult.SUCCEED) {
            refreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else if (result == RequestResult.FAILED) {
            refreshView.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }

    /**
     * Looks in content, then load, for a PullableLoadMoreListViewContainer. A FAILED INIT calls
     * stopInit to show the network view, a FAILED LOADING reports error code 0 to the container,
     * and a FAILED REFRESH does nothing here.
     */
    public void setLoadMore(RequestResult result, RequestStatus status, boolean hasMore, String error) {
        PullableLoadMoreListViewContainer loadView = null;
        View viewContent = findViewById(R.id.content);
        if (viewContent != null && viewContent instanceof PullableLoadMoreListViewContainer)
            loadView = (PullableLoadMoreListViewContainer) viewContent;
        else {
            viewContent = findViewById(R.id.load);
            if (viewContent != null && viewContent instanceof PullableLoadMoreListViewContainer)
                loadView = (PullableLoadMoreListViewContainer) viewContent;
        }
        if (loadView == null)
            return;
        if (result == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                loadView.setHasMore(true);
            } else if (status == RequestStatus.REFRESH) {
                loadView.setHasMore(true);
            } else if (status == RequestStatus.LOADING) {
                loadView.loadMoreFinish(false, hasMore);
            }
        } else if (result == RequestResult.FAILED) {
            if (status == RequestStatus.INIT) {
                stopInit(result);
            } else if (status == RequestStatus.LOADING) {
                loadView.loadMoreError(0, null);
            }
        }
    }

    /**
     * 無網絡點擊後需要執行的操作
     */
    public void onNetworkClick() {
    }

    /**
     * Calls onNetworkClick at click time, so a subclass override of that method is what runs.
     */
    public View.OnClickListener networkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNetworkClick();
        }
    };

    public boolean needToLogin() {
        return UserEntity.needToLogin();
    }

    /**
     * Returns null when UserEntity has no entity, instead of failing on the id lookup.
     */
    public String getUserId_2() {
        UserEntity userEntity = UserEntity.getEntity();
        return userEntity == null ? null : userEntity.getId();
    }

    /**
     * 获取用户实体类
     */
    public UserEntity getUserEntity() {
        return UserEntity.getEntity();
    }

    public void showSoftInput(View view) {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both calls are made: one asks to show input for the view, the other toggles the window's
        // soft input.
        inputManager.showSoftInput(view, 2);
        inputManager.toggleSoftInput(2, 1);
    }

    public void hideSoftInput(View view) {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to be hidden.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showMessage(Context context, String message) {
        showMessage(context, message, 0);
    }

    /**
     * Text takes priority over the resource id, and an id of 0 means none. Example: ("",
     * R.string.x) shows the resource text, while ("", 0) shows nothing.
     */
    public void showMessage(Context context, String message, int msgId) {
        if (!StringUtil.isEmpty(message)) {
            SimpleToast.showToastShort(context, message);
        } else if (msgId != 0) {
            SimpleToast.showToastShort(context, msgId);
        }
    }

    /**
     * A null context or no active network gives false; otherwise the active network's availability
     * is returned.
     */
    public boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired across onResume and onPause, so
        // subclasses that override either must call super.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Same replace-by-tag pattern as showDialogFragment, using a SimpleLoadingFragment built for
     * the given style.
     */
    public void showLoading(String tag, int style) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.add(SimpleLoadingFragment.newInstance(style), tag);
        ft.commitAllowingStateLoss();
    }

    public void dismissLoading(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }

    public void showDialog(String tag, String title, String content, String chooseContent, String broadcast) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        SimpleDialogFragment fragment = SimpleDialogFragment.newInstance(title, content, chooseContent);
        // The broadcast string is handed to the fragment as its callback only when it is non-null.
        if (broadcast != null)
            fragment.setCallback(broadcast);
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
    }

    public void dismissDialog(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Replaces any fragment under tag with a confirm dialog that carries positive and cancel
     * labels and a callback string.
     */
    public void showSimpleConfirmDialog(int id, String tag, String title, String content, String txtPositive,
                                        String txtCancel, String callback) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.add(SimpleConfirmDialogFragment.newInstance(id, title, content,
                txtPositive, txtCancel, callback), tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Single-button variant of the confirm dialog, with the same replace-by-tag behaviour.
     */
    public void showSimpleConfirmDialog(int id, String tag, String title, String content,
                                        String btnTitle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.add(SimpleConfirmDialogFragment.newInstance(id, title, content, btnTitle), tag);
        ft.commitAllowingStateLoss();
    }

    public void dismissSimpleConfirmDialog(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }

    public boolean hasBeenDestroyed() {
        return mDestroyed;
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy, while the window it belongs to
        // still exists.
        dismissLoadingDialog();
        super.onDestroy();
        // Set only after super returns, so hasBeenDestroyed reports true once teardown has run.
        mDestroyed = true;
        // Only the reference is dropped here; the background tag task is not cancelled.
        if (mTagTask != null) {
            mTagTask = null;
        }

    }

    /**
     * Sets the left icon and the middle text with an empty right text, then colours the bar
     * background and the middle text.
     */
    public void setTitleview(TitleView titleView, int leftRes, String txt,
                             int background, int txtColor) {
        titleView.setValue(leftRes, txt, "");
        titleView.setBkColor(background);
        titleView.getMiddleText().setTextColor(txtColor);
    }

    public void showNetworkErrorToast(VolleyError error) {
        // NoConnectionError is tested first because in Volley it is a subclass of NetworkError.
        // Any other error, such as a server error or a timeout, gets the server tip.
        if (error instanceof NoConnectionError) {
            SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
        } else if (error instanceof NetworkError) {
            SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
        } else {
            SimpleToast.showToastLong(getApplicationContext(), R.string.server_error_tip);
        }
    }
}
