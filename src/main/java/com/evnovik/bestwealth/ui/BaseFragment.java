/*
 * Gives subclass fragments shared plumbing for request-driven screens. onCreate fetches the
 * Navigator and MyProjectApi singletons. Show/hide helpers toggle a loading animation, a
 * network-error image, a no-data image and the main content view, each found by a fixed id in the
 * fragment's own layout. startInit runs before a request and refreshViewOnRequestEnd after it,
 * routing by RequestResult and RequestStatus to stopInit, setRefresh and setLoadMore. Dialogs are
 * added as child fragments under a caller tag, replacing any fragment already under that tag,
 * while one FocusDialog is held directly and dismissed in onDestroy.
 */
package com.evnovik.bestwealth.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.widget.FocusDialog;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.PullableLoadMoreListViewContainer;
import com.evnovik.bestwealth.util.MyProjectApi;

public class BaseFragment extends Fragment {

    public Navigator mNavigator; // 导航
    public MyProjectApi mApi; // 接口
    /**
     * Nothing in this class reads this flag except its getter, and nothing sets it except its
     * setter, so subclasses decide what it means.
     */
    private boolean isRequesting = false; // 接口请求是否处于进行中阶段
    private FocusDialog mLoginDialog; // 正等待对话框
    /**
     * Set to true only after super.onDestroy has run; read through hasBeenDestroyed.
     */
    private boolean mDestroyed = false;

    public boolean isRequesting() {
        return isRequesting;
    }

    public void setIsRequesting(boolean isRequesting) {
        this.isRequesting = isRequesting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = Navigator.getInstance();
	    // The API singleton receives the application context rather than the activity context;
	    // getContext is non-null only while the fragment is attached, which holds in onCreate.
	    Context context = getContext().getApplicationContext();
        mApi = MyProjectApi.getInstance(context);

    }

    // 等待启动动画
    public void startAppLoadingAnim() {
        // Each view helper returns quietly when getView is null (before the view exists or after
        // it is destroyed) or when the layout lacks the id, so layouts that omit these views can
        // still call them without error.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(R.id.appLoading_View);
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageView image = (ImageView) rootView.findViewById(R.id.appLoading_ImageView);
        // Requires that appLoading_ImageView is present whenever appLoading_View is, and that its
        // drawable is an AnimationDrawable.
        AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
        anim.start();
    }

    public void stopAppLoadingAnim() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(R.id.appLoading_View);
        if (view == null) {
            return;
        }
        ImageView image = (ImageView) rootView.findViewById(R.id.appLoading_ImageView);
        AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
        if (anim != null) {
            anim.stop();
        }
        // The container is hidden only after the animation stops, undoing startAppLoadingAnim in
        // reverse order.
        view.setVisibility(View.GONE);
    }

    public void showLoadingDialog(int type) {
        // A new FocusDialog is built only when none is stored or the stored one is no longer
        // showing, so repeated calls while it is visible keep the first dialog and ignore the new
        // type.
        if (mLoginDialog == null || !mLoginDialog.isShowing()) {
            mLoginDialog = new FocusDialog(getContext(), type);
            mLoginDialog.show();
        }

    }

    public void dismissLoadingDialog() {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        // The reference is cleared in every case, so the next showLoadingDialog builds a fresh
        // dialog.
        mLoginDialog = null;
    }

    // 显示通用的加载中窗口，不会出现错误提示，只有加载中和窗口消失
    public void showLoading(String tag, int type) {
        // Any child fragment already under the same tag is removed in this transaction before the
        // new one is added, so a tag never holds two loading fragments; commitAllowingStateLoss
        // lets this run after onSaveInstanceState without throwing, though the change may not
        // survive a state restore.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Create the fragment
        Fragment fragment = SimpleLoadingFragment.newInstance(type);
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
    }

    // 消失加载中窗口
    public void dismissLoading(String tag) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
            // Commits only when something was removed, so an unknown tag does nothing.
            ft.commitAllowingStateLoss();
        }
    }

    // 显示文字对话框，clickType 不为空时设置按钮回调
    public void showDialog(String tag, String title, String content, String buttonText,
                           String clickType) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Create the fragment
        SimpleDialogFragment fragment = SimpleDialogFragment.newInstance(title, content, buttonText);
        // With a null clickType no callback is set, so the button only closes the dialog.
        if (clickType != null) {
            fragment.setCallback(clickType);
        }
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
    }

    // 添加确认取消
    public void showSimpleConfirmDialog(int type, String tag, String title, String content,
                                        String leftText, String rightText, String callback) {
        // Same replace-by-tag pattern as showLoading; the callback string is passed to
        // SimpleConfirmDialogFragment unchanged.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Create the fragment
        Fragment fragment = SimpleConfirmDialogFragment.newInstance(type, title, content, leftText, rightText, callback);
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
    }

    // 只显示文字框，按钮无触发事件
    public void showSimpleConfirmDialog(int type, String tag, String title, String content, String buttonText) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Create the fragment
        SimpleConfirmDialogFragment fragment = SimpleConfirmDialogFragment.newInstance(type, title, content, buttonText);
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
    }

    // 消失确认窗口
    public void dismissSimpleConfirmDialog(String tag) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }

    // 接口请求前处理,加载等待动画
    public void startInit() {
        // Content, error and empty views are hidden before the animation starts, so only the
        // loading view is visible while the request runs.
        hideContentView();
        hideNetWorkView();
        hideNoDataView();
        startAppLoadingAnim();
    }

    // 接口请求后处理
    public void stopInit(RequestResult result) {
        // SUCCEED, FAILED and NO_DATA each show exactly one of the content, network-error and
        // no-data views. Any other result leaves those views as they were. The loading animation
        // is stopped in every case.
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

    // 通用的请求结束后刷新视图方法
    public void refreshViewOnRequestEnd(RequestResult result, RequestStatus status,
                                        boolean hasMore) {

        // INIT results go to stopInit, REFRESH to setRefresh and LOADING to setLoadMore. A success
        // after INIT or REFRESH also re-enables load-more. The caller's hasMore matters only for
        // LOADING; for example, SUCCEED with LOADING and hasMore false ends paging. NO_DATA is
        // handled only with INIT, and any other combination changes nothing.
        if (result == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                stopInit(result);
                setLoadMore(result, status, true);
            } else if (status == RequestStatus.REFRESH) {
                setRefresh(result);
                setLoadMore(result, status, true);
            } else if (status == RequestStatus.LOADING) {
                setLoadMore(result, status, hasMore);
            }
        } else if (result == RequestResult.FAILED) {
            if (status == RequestStatus.INIT) {
                stopInit(result);
            } else if (status == RequestStatus.REFRESH) {
                setRefresh(result);
            } else if (status == RequestStatus.LOADING) {
                setLoadMore(result, status, hasMore);
            }
        } else if (result == RequestResult.NO_DATA && status == RequestStatus.INIT) {
            stopInit(result);
        }
    }

    // 网络错误点击事件
    public View.OnClickListener networkClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onNetworkClick();
        }
    };

    public void onNetworkClick() {
    }

    // 网络请求失败的界面切换show, 可以覆盖
    public void showNetworkView() {
        View view = getView();
        if (view == null) {
            return;
        }
        View v = view.findViewById(R.id.network_ImageView);
        if (v == null) {
            return;
        }
        // The listener is reattached every time the error image is shown.
        v.setOnClickListener(networkClick);
        v.setVisibility(View.VISIBLE);
    }

    // 网络请求失败的界面切换hide, 可以覆盖
    public void hideNetWorkView() {
        View view = getView();
        if (view == null) {
            return;
        }
        View v = view.findViewById(R.id.network_ImageView);
        if (v == null) {
            return;
        }
        v.setVisibility(View.GONE);
    }

    // 无数据显示切换show, 可以覆盖
    public void showNoDataView() {
        View view = getView();
        if (view == null) {
            return;
        }
        View v = view.findViewById(R.id.noData_ImageView);
        if (v == null) {
            return;
        }
        v.setVisibility(View.VISIBLE);
    }

    // 无数据显示切换hide, 可以覆盖
    public void hideNoDataView() {
        View view = getView();
        if (view == null) {
            return;
        }
        View v = view.findViewById(R.id.noData_ImageView);
        if (v == null) {
            return;
        }
        v.setVisibility(View.GONE);
    }

    // 普通view界面显示切换show, 可以覆盖
    public void showContentView() {
        View view = getView();
        if (view == null) {
            return;
        }

        // Checks ids in the order content, pull, list, load, web and changes only the first one
        // found; hideContentView uses the same order, so both toggle the same view.
        View v = view.findViewById(R.id.content);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            return;
        }

        v = view.findViewById(R.id.pull);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            return;
        }

        v = view.findViewById(R.id.list);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            return;
        }

        v = view.findViewById(R.id.load);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            return;
        }

        v = view.findViewById(R.id.web);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            return;
        }
    }

    // 普通view界面显示切换hide, 可以覆盖
    public void hideContentView() {
        View view = getView();
        if (view == null) {
            return;
        }

        View v = view.findViewById(R.id.content);
        if (v != null) {
            v.setVisibility(View.GONE);
            return;
        }

        v = view.findViewById(R.id.pull);
        if (v != null) {
            v.setVisibility(View.GONE);
            return;
        }

        v = view.findViewById(R.id.list);
        if (v != null) {
            v.setVisibility(View.GONE);
            return;
        }

        v = view.findViewById(R.id.load);
        if (v != null) {
            v.setVisibility(View.GONE);
            return;
        }

        v = view.findViewById(R.id.web);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    // 刷新view状态设置
    public void setRefresh(RequestResult result) {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        PullToRefreshLayout view = null;
        // The refresh container is looked up under content first, then pull, and used only if it
        // is a PullToRefreshLayout.
        View v = rootView.findViewById(R.id.content);
        if (v != null && v instanceof PullToRefreshLayout) {
            view = (PullToRefreshLayout) v;
        } else {
            v = rootView.findViewById(R.id.pull);
            if (v != null && v instanceof PullToRefreshLayout) {
                view = (PullToRefreshLayout) v;
            }
        }

        if (view == null) {
            return;
        }

        // 0: 刷新成功, 1: 刷新失败
        if (result == RequestResult.SUCCEED) {
            view.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else if (result == RequestResult.FAILED) {
            // A NO_DATA result reaches neither branch, so refreshFinish is not called.
            view.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }

    // 加载更多状态处理
    public void setLoadMore(RequestResult result, RequestStatus status, boolean hasMore) {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        PullableLoadMoreListViewContainer view = null;
        // Looked up under content first, then load, and used only if it is a
        // PullableLoadMoreListViewContainer.
        View v = rootView.findViewById(R.id.content);
        if (v != null && v instanceof PullableLoadMoreListViewContainer) {
            view = (PullableLoadMoreListViewContainer) v;
        } else {
            v = rootView.findViewById(R.id.load);
            if (v != null && v instanceof PullableLoadMoreListViewContainer) {
                view = (PullableLoadMoreListViewContainer) v;
            }
        }

        if (view == null) {
            return;
        }

        // A success with INIT or REFRESH resets paging with setHasMore(true) and ignores the
        // hasMore argument; only a LOADING success uses it, via loadMoreFinish(false, hasMore).
        if (result == RequestResult.SUCCEED) {
            if (status == RequestStatus.INIT) {
                view.setHasMore(true);
            } else if (status == RequestStatus.REFRESH) {
                view.setHasMore(true);
            } else if (status == RequestStatus.LOADING) {
                view.loadMoreFinish(false, hasMore);
            }
        } else if (result == RequestResult.FAILED) {
            if (status == RequestStatus.INIT) {
                // A failed INIT delegates back to stopInit, which shows the network view. A failed
                // LOADING calls loadMoreError(0, null). A failed REFRESH is not handled in this
                // method.
                stopInit(result);
            } else if (status == RequestStatus.LOADING) {
                view.loadMoreError(0, null);
            }
        }
    }

    public UserEntity getUserEntity() {
        return UserEntity.getEntity();
    }

    /**
     * 判断用户信息是否为空
     */
    public boolean needToLogin() {
        return UserEntity.needToLogin();
    }

    /**
     * 获取用户信息id
     */
    public String getUserId() {
        UserEntity userEntity = UserEntity.getEntity();
        // Returns null instead of throwing when no user entity is stored.
        return null == userEntity ? null : userEntity.getId();
    }

    /**
     * 隐藏软输入键盘
     */
    public void hideSoftInput(Context context, View v) {
        // A null context makes this a no-op; v must be non-null.
        if (null == context) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public boolean hasBeenDestroyed() {
        return mDestroyed;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and mDestroyed is set only afterwards,
        // so hasBeenDestroyed still returns false while the superclass tears down.
        dismissLoadingDialog();
        super.onDestroy();
        mDestroyed = true;
    }
}
