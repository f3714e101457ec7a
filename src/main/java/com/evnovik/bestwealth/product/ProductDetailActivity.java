/*
 * Shows the detail screen for one product, using the product and provider ids taken from the
 * launching intent. startInit sends two Volley requests back to back: one loads the detail and one
 * checks whether the user has favourited the product. The detail response stores mProduct, picks a
 * template fragment and colours the appointment button, which sets mIsDoAppointment. The favourite
 * check sets mHasBeenCollected to 0 or 1. Click handlers read this shared state, so each action
 * waits until the response it depends on has arrived, and dialog button callbacks are matched to
 * their dialog by tag string.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.mine.JobCertificationActivity;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.ProductDetailModel;
import com.evnovik.bestwealth.model.ShareModel;
import com.evnovik.bestwealth.model.SubProductModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.OnDialogClickListener;
import com.evnovik.bestwealth.ui.SimpleConfirmDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.SystemUtil;
import com.evnovik.bestwealth.util.ToShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, ProductDetailPopupMenu.OnMenuClickListener, OnDialogClickListener, ActionSheet.OnchooseItemListener {

    /**
     * Extra keys written by getCallingIntent; onCreate reads both back as longs with 0 as the
     * default.
     */
    public static final String INTENT_EXTRA_PARAM_PRODUCT_ID = "Id";
    public static final String INTENT_EXTRA_PARAM_PROVIDER_ID = "Provider";

    public static final String TAG = LogUtils.makeLogTag(ProductDetailActivity.class);
    /**
     * One queue tag for each request kind: detail, collect, cancel collect and the favourite
     * check.
     */
    private static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    private static final String TAG_REQUEST_CANCEL_3 = TAG + "$3";//收藏
    private static final String TAG_REQUEST_CANCEL_4 = TAG + "$4";//取消收藏
    private static final String TAG_REQUEST_CANCEL_6 = TAG + "$6";//是否收藏
    /**
     * Each tag is used to show its dialog and again in doLeftViewClick and doRightViewClick to
     * tell which dialog was clicked.
     */
    private static final String TAG_SHOW_DIALOG_RISK_MATCH = TAG + "$risk_match";
    private static final String TAG_SHOW_DIALOG_HOT_LINE = TAG + "$hot_line";

    protected long mProductId;
    protected long mProviderId;
    /**
     * Only bindBottomView sets this; it is true when the appointment button is drawn red, and only
     * then can a click on it lead anywhere.
     */
    protected boolean mIsDoAppointment = false;
    /**
     * Null until DetailResponse succeeds, so every click path and showPopup checks it before use.
     */
    protected ProductDetailModel mProduct;
    protected ProductDetailPopupMenu mPopup;

    //是否收藏（1：已收藏；0：未收藏:；-1：未知）
    protected int mHasBeenCollected = -1;

    /**
     * Both ids are later sent in the detail request and put into the share model.
     */
    public static Intent getCallingIntent(Context context, long productId, long providerId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_PRODUCT_ID, productId);
        intent.putExtra(INTENT_EXTRA_PARAM_PROVIDER_ID, providerId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_activity);
        Intent intent = getIntent();
        // A missing extra yields 0, and that value is sent unchanged in every request.
        mProductId = intent.getLongExtra(INTENT_EXTRA_PARAM_PRODUCT_ID, 0);
        mProviderId = intent.getLongExtra(INTENT_EXTRA_PARAM_PROVIDER_ID, 0);
        ((TextView) findViewById(R.id.title_content)).setText(R.string.product_detail);
        findViewById(R.id.back).setOnClickListener(ProductDetailActivity.this);
        ImageButton rightButton = (ImageButton) findViewById(R.id.right_ImageButton);
        rightButton.setImageResource(R.drawable.ic_menu_bg);
        rightButton.setOnClickListener(ProductDetailActivity.this);
        rightButton.setVisibility(View.VISIBLE);

        findViewById(R.id.doAppointment_FrameLayout).setOnClickListener(ProductDetailActivity.this);
        //收藏
        findViewById(R.id.collectContainer_View).setOnClickListener(ProductDetailActivity.this);
        //分享
        findViewById(R.id.share_ImageView).setOnClickListener(ProductDetailActivity.this);
        // Views are filled in later by the response listeners, not here.
        startInit();
    }

    @Override
    public void startInit() {
        // The two responses can arrive in either order, so each listener updates only its own part
        // of the screen.
        super.startInit();
        getProductDetail();
        //获取是否被收藏
        getHasBeenCollected();
    }

    @Override
    public void onNetworkClick() {
        // Calls startInit again, so both requests are sent anew.
        startInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_ImageButton:
                // The menu stays closed while the favourite state is unknown (-1), because
                // showPopup builds the menu from that state.
                if (mHasBeenCollected == -1) {
                    return;
                }
                showPopup(this, findViewById(R.id.title_View), this);
                break;
            case R.id.collectContainer_View:
                // A state of -1 matches neither branch, so tapping before the check returns does
                // nothing.
                if (mHasBeenCollected == 0) {
                    doCollect();
                } else if (mHasBeenCollected == 1) {
                    doCancelCollect();
                }
                break;
            case R.id.doAppointment_FrameLayout:
                if (needToLogin()) {
                    // Logged-out users go to login with request code 300 and do not enter the
                    // appointment flow.
                    mNavigator.navigateLogin(ProductDetailActivity.this, 300);
                    return;
                }
                if (mIsDoAppointment && mProduct != null) {//只有订单按钮亮的时候才跳转
                    // refreshView checks the same two conditions again, then either navigates or
                    // shows a tip.
                    refreshView();
                }
                break;
            case R.id.share_ImageView:
                if (mProduct != null) {
                    doShare();
                }
                break;
        }
    }
    
    
    /*
        * 收藏 
        */
    public void doCollect() {
        // The loading dialog is keyed by TAG, and CollectResponse and CollectError dismiss it with
        // the same key.
        showLoading(ProductDetailActivity.TAG, R.string.collecting);
        postCollect();
    }

    /**
     * 分享产品：链接为 productShareUrl/机构id/产品id/用户id
     */
    public void doShare() {
        // Text and image come from the loaded product; the ids and user id go in as strings.
        // Callers check that mProduct is non-null before calling this.
        ShareModel model = new ShareModel();
        model.shortname = mProduct.getShortName();
        model.description = mProduct.getTitle();
        model.imgUrl = mProduct.getShareImage();
        model.shareWay = ToShareUtils.PRODUCT_SHARE;
        model.productId = String.valueOf(mProductId);
        model.providerId = String.valueOf(mProviderId);
        model.memberId = getUserId_2();
        ToShareUtils.getInstance(this).ShareToPlatform(this, model, null);
        // After sharing starts, an analytics event keyed by the product and provider is also sent.
        AnalyticsHelper.sendEvent(ProductHelper.getShareEvent(mProductId), ProductHelper.getAnalyticsDetailUrl(mProductId, mProviderId));
    }

    /**
     * 取消收藏
     */
    public void doCancelCollect() {
        // CancelCollectResponse and CancelCollectError close this dialog with the same TAG key.
        showLoading(ProductDetailActivity.TAG, R.string.cancel_collecting);
        postCancelCollect();
    }

    /**
     * Handles the appointment click. When ifOrder is "1" it opens the appointment screen with the
     * sub-products, template name, incremental share, short name and finance data. Otherwise it
     * shows a tip dialog with the server's message, or a built-in text when that message is empty.
     */
    protected void refreshView() {
        if (mProduct != null && mIsDoAppointment) {
            if("1".equals(mProduct.getIfOrder())){
                ArrayList<SubProductModel> subProductList = mProduct.getSubProductList();
                mNavigator.navigateAppointment(ProductDetailActivity.this, mProduct.getId(), subProductList, mProduct.getProductClassIfy().getTemplateNameAPP(),
                        mProduct.getIncrementalShare(),mProduct.getShortName(), mProduct.getFinans());
            }else{
                ActionSheet.showTipsDialogs(this,
                        StringUtil.isEmpty(mProduct.getnOrderMsg()) ?
                                "您还未选择关联为你服务的理财师，请与你的理财师联系，建立理财业务关联关系后再预约产品！" :
                                mProduct.getnOrderMsg(), "我知道了");
            }
        }
    }

    /**
     * Fills the bottom bar and decides whether appointments are enabled. It reads mProduct from
     * its first checks on, so it relies on DetailResponse having set mProduct first.
     */
    public void bindBottomView() {
        View bottomView = findViewById(R.id.bottom_View);
        if (bottomView == null) {
            return;
        }
        // The remaining-days row shows only when the open-day status is 1 and the count is neither
        // null nor 0.
        if (ProductHelper.getOpenDayStatus(mProduct) == 1) {
            if (mProduct.getRemainDays() == null || mProduct.getRemainDays() == 0) {
                bottomView.findViewById(R.id.productRemainDays_View).setVisibility(View.GONE);
            } else {
                bottomView.findViewById(R.id.productRemainDays_View).setVisibility(View.VISIBLE);
                ((TextView) bottomView.findViewById(R.id.day_TextView)).setText(
                        String.valueOf(mProduct.getRemainDays()));
            }
        } else {
            bottomView.findViewById(R.id.productRemainDays_View).setVisibility(View.GONE);
        }
        // The status row shows only when the sell-status sort is 1 and the sell status is 9.
        if (mProduct.getSellStatusSort() == 1 && mProduct.getSellStatus() == 9) {
            bottomView.findViewById(R.id.productStatus_View).setVisibility(View.VISIBLE);
        } else {
            bottomView.findViewById(R.id.productStatus_View).setVisibility(View.GONE);
        }
        //隐藏分享按钮
        if ("0".equals(mProduct.getIsShare())) {
            findViewById(R.id.share_ImageView).setVisibility(View.GONE);
        }

        View view = bottomView.findViewById(R.id.doAppointment_FrameLayout);
        if (mProduct == null) {
            return;
        }
        // Without a sub-product list, the button keeps its layout look and mIsDoAppointment keeps
        // its old value, which is false on first load.
        if (mProduct.getSubProductList() == null) {
            return;
        }
        List<SubProductModel> subProductList = mProduct.getSubProductList();
        //子产品集合为空时，预约按钮置灰
        if (subProductList.size() <= 0) {
            view.setBackgroundResource(R.drawable.shape_grey_button);
            mIsDoAppointment = false;
        } else {
            // Only the first sub-product decides the button state.
            SubProductModel subProduct = subProductList.get(0);
            if (subProduct == null) {
                view.setBackgroundResource(R.drawable.shape_grey_button);
                mIsDoAppointment = false;
                return;
            }
            // Enabled if any one of these holds: the sub-product is orderable, the remittance flag
            // is 1, the flag is 0 and the sell status is not 9, 5 or 4, or the sell-status sort is
            // 2. A null flag makes the middle two false. Example: isOrder 0, flag 0, status 3
            // gives red; the same with status 5 and sort 1 gives grey.
            if (subProduct.getIsOrder() == 1 //可以预约
                    || (subProduct.getIsRemittance() != null && subProduct.getIsRemittance() == 1)
                    || ((subProduct.getIsRemittance() != null && subProduct.getIsRemittance() == 0) &&  //不需要打款
                    (mProduct.getSellStatus() != 9 && mProduct.getSellStatus() != 5 && mProduct.getSellStatus() != 4)) //且销售状态不是9、5、4
                    || mProduct.getSellStatusSort() == 2) {
                view.setBackgroundResource(R.drawable.shape_red_button);
                mIsDoAppointment = true;
            } else {
                view.setBackgroundResource(R.drawable.shape_grey_button);
                mIsDoAppointment = false;
            }
        }
    }

    @Override
    public void onMenuClick(int which) {
        //1：拨打电话
        if (which == 1) {
            showHotLineDialog();
        }
    }

    public void showPopup(Context context, View parent, ProductDetailPopupMenu.OnMenuClickListener listener) {
        if (mProduct == null) {
            return;
        }
        // The current favourite state is passed to the menu only when the product allows
        // favourites ("1"); otherwise -1 is passed.
        int collectState= "1".equals(mProduct.getIsFavorites())?mHasBeenCollected:-1;
        // A new menu is built each time unless one is already showing, so every opening uses the
        // latest state.
        if (mPopup == null || !mPopup.isShowing()) {
            mPopup = new ProductDetailPopupMenu(context, collectState);
        }
        mPopup.setMenuClickListener(listener);
        // The menu is full screen and placed at the top of the title view passed in from onClick.
        mPopup.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    public void dismissPopup() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    /**
     * onBackPressed uses this to close the menu before leaving the screen.
     */
    public boolean isPopupShowing() {
        return (mPopup != null && mPopup.isShowing());
    }

    public void showRiskMatchMessageDialog(String message) {
        // A confirm-style dialog with one OK button; touching outside it does not close it.
        SimpleConfirmDialogFragment fragment = SimpleConfirmDialogFragment.newInstance(SimpleConfirmDialogFragment.STYLE_CONFIRM,
                getString(R.string.kindly_reminder), message,
                null, getString(R.string.ok), null, false);
        fragment.setTouchOutSideCancelable(false);
        showDialogFragment(TAG_SHOW_DIALOG_RISK_MATCH, fragment);
    }

    public void showHotLineDialog() {
        // The number is used twice: it is formatted into the message and passed as the params
        // string that doRightViewClick dials.
        showSimpleConfirmDialog(SimpleConfirmDialogFragment.STYLE_CHOICE, TAG_SHOW_DIALOG_HOT_LINE, null, getString(R.string.hot_line_tip, "400-000-0000"),
                getString(R.string.cancel), getString(R.string.call), "400-000-0000");
    }

    /**
     * A GET request parsed by Gson into ProductDetailModel.Result; DetailResponse or DetailError
     * handles the result.
     */
    public void getProductDetail() {
        DetailResponse response = new DetailResponse();
        DetailError errorListener = new DetailError();
        MyProjectApi.GetEntity getEntity = myProjectApi.getProductDetail(mProductId, mProviderId);
        GsonRequest<ProductDetailModel.Result> request = new GsonRequest<ProductDetailModel.Result>
                (com.android.volley.Request.Method.GET,
                        getEntity.getUrl(),
                        ProductDetailModel.Result.class,
                        response, errorListener);

        myProjectApi.addToRequestQueue(request, ProductDetailActivity.TAG_REQUEST_CANCEL_1);
    }

    /**
     * 获取检查是否被收藏
     */
    public void getHasBeenCollected() {
        CollectedResponse response = new CollectedResponse();
        CollectedError errorListener = new CollectedError();
        // Sends the user id, type "1" and the product id; postCollect and postCancelCollect send
        // the same three values.
        MyProjectApi.GetEntity getEntity = myProjectApi.getHasBeenCollected(getUserId_2(), "1", mProductId);
        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>
                (com.android.volley.Request.Method.GET,
                        getEntity.getUrl(),
                        BasicModel.Result.class,
                        response, errorListener);
        myProjectApi.addToRequestQueue(request, ProductDetailActivity.TAG_REQUEST_CANCEL_6);
    }

    public void postCollect() {
        CollectResponse response = new CollectResponse();
        CollectError errorListener = new CollectError();
        // A POST with the form params from postCollect; CollectResponse or CollectError handles
        // the result.
        MyProjectApi.PostEntity postEntity = myProjectApi.postCollect(getUserId_2(), "1", mProductId);
        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>
                (com.android.volley.Request.Method.POST, postEntity.getUrl(), postEntity.getParam(),
                        BasicModel.Result.class, response, errorListener);
        myProjectApi.addToRequestQueue(request, ProductDetailActivity.TAG_REQUEST_CANCEL_3);
    }

    /**
     * 取消收藏
     */
    public void postCancelCollect() {
        CancelCollectResponse response = new CancelCollectResponse();
        CancelCollectError errorListener = new CancelCollectError();
        // A POST built the same way as postCollect, but to the delete endpoint; the cancel
        // listeners handle the result.
        MyProjectApi.PostEntity postEntity = myProjectApi.postDelCollect(getUserId_2(), "1", mProductId);
        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>
                (com.android.volley.Request.Method.POST,
                        postEntity.getUrl(),
                        postEntity.getParam(),
                        BasicModel.Result.class,
                        response, errorListener);
        myProjectApi.addToRequestQueue(request, ProductDetailActivity.TAG_REQUEST_CANCEL_4);
    }

    @Override
    public void doLeftViewClick(String dialogTag, String params) {
        // The left button only closes either known dialog; other tags are ignored.
        if (TAG_SHOW_DIALOG_RISK_MATCH.equals(dialogTag)) {
            dismissSimpleConfirmDialog(dialogTag);
        } else if (TAG_SHOW_DIALOG_HOT_LINE.equals(dialogTag)) {
            dismissSimpleConfirmDialog(dialogTag);
        }
    }

    @Override
    public void doRightViewClick(String dialogTag, String params) {
        if (TAG_SHOW_DIALOG_RISK_MATCH.equals(dialogTag)) {
            dismissSimpleConfirmDialog(dialogTag);
        } else if (TAG_SHOW_DIALOG_HOT_LINE.equals(dialogTag)) {
            dismissSimpleConfirmDialog(dialogTag);
            // params is the number that showHotLineDialog passed in.
            SystemUtil.call(this, params);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu and only leaves the screen on the next press.
        if (isPopupShowing()) {
            dismissPopup();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickItem(int position) {
        // Position 0 of the action sheet opens job certification; other positions do nothing.
        if (position == 0) {
            Navigator.GotoActivity(this,null,null, JobCertificationActivity.class);
        }
    }

    //是否收藏请求返回codes
    public class CollectedResponse implements Response.Listener<BasicModel.Result> {

        /**
         * Handles the favourite-check response. Unlike the toggle listeners, it has no loading
         * dialog to close and shows no toast. The catch path sets 0 without redrawing the view.
         */
        @Override
        public void onResponse(BasicModel.Result response) {
            try {
                // A missing body throws into the catch, which falls back to not collected, as the
                // error path does. Any flag other than 1 counts as not collected.
                int flag = response.getDataBody().getFlag();
                if (flag == 1) {
                    //已收藏
                    mHasBeenCollected = 1;
                    setCollectViewState();
                } else {
                    //未收藏
                    mHasBeenCollected = 0;
                    setCollectViewState();
                }
            } catch (Exception e) {
                e.printStackTrace();
                //使用默认的，不是收藏
                mHasBeenCollected = 0;
            }
        }

    }

    /**
     * A failed check also counts as not collected, so the next toggle tap posts a collect request.
     * The view is not redrawn.
     */
    public class CollectedError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            //使用默认的，不是收藏
            mHasBeenCollected = 0;
        }
    }

    /**
     * Handles the postCollect response. It always closes the loading dialog first. Flag 1 marks
     * the product as collected and redraws; any other flag or a broken body only shows the failure
     * toast and leaves the state at 0.
     */
    public class CollectResponse implements Response.Listener<BasicModel.Result> {

        @Override
        public void onResponse(BasicModel.Result response) {
            dismissLoading(ProductDetailActivity.TAG);
            try {
                int flag = response.getDataBody().getFlag();
                if (flag == 1) {
                    //收藏成功
                    SimpleToast.showToastShort(getApplicationContext(), R.string.collect_succeed);
                    mHasBeenCollected = 1;
                    setCollectViewState();
                } else {
                    SimpleToast.showToastShort(getApplicationContext(), R.string.collect_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SimpleToast.showToastShort(getApplicationContext(), R.string.collect_failed);
            }
        }
    }

    /**
     * A network failure closes the loading dialog and shows the failure toast; the state is
     * unchanged.
     */
    public class CollectError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoading(ProductDetailActivity.TAG);
            SimpleToast.showToastShort(getApplicationContext(), R.string.collect_failed);
        }
    }

    /**
     * Mirrors CollectResponse: flag 1 sets the state back to 0 and redraws, and anything else only
     * shows the removal-failed toast.
     */
    public class CancelCollectResponse implements Response.Listener<BasicModel.Result> {

        @Override
        public void onResponse(BasicModel.Result response) {
            dismissLoading(ProductDetailActivity.TAG);
            try {
                int flag = response.getDataBody().getFlag();
                if (flag == 1) {
                    //取消收藏成功
                    SimpleToast.showToastShort(getApplicationContext(), R.string.collect_remove_succeed);
                    mHasBeenCollected = 0;
                    setCollectViewState();
                } else {
                    SimpleToast.showToastShort(getApplicationContext(), R.string.collect_remove_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SimpleToast.showToastShort(getApplicationContext(), R.string.collect_remove_failed);
            }
        }
    }

    /**
     * Closes the loading dialog and shows the removal-failed toast; the state stays at 1.
     */
    public class CancelCollectError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoading(ProductDetailActivity.TAG);
            SimpleToast.showToastShort(getApplicationContext(), R.string.collect_remove_failed);
        }
    }

    public class DetailResponse implements Response.Listener<ProductDetailModel.Result> {

        @Override
        public void onResponse(ProductDetailModel.Result response) {
            try {
                // Stops if the activity is already gone, because the dialog and the fragment
                // transaction below need a live activity.
                if (hasBeenDestroyed()) {
                    return;
                }
                // A null anywhere in this chain or in the template lookup below ends up in the
                // catch, which shows the failed state.
                mProduct = response.getDataBody().getJsonData();
                if (!StringUtil.isEmpty(mProduct.getRiskMatchMessage())) {
                    showRiskMatchMessageDialog(mProduct.getRiskMatchMessage());
                }
                refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
                BaseProductDetailFragment fragment;
                // The template name picks the fragment: "gdsy" gives FixedIncomeDetailFragment,
                // "smzq" gives PrivateStockDetailFragment, "smgq" gives
                // PrivateEquityDetailFragment, and any other name falls back to
                // FixedIncomeDetailFragment.
                if ("gdsy".equals(mProduct.getProductClassIfy().getTemplateNameAPP())) {
                    fragment = FixedIncomeDetailFragment.newInstance(mProduct);
                } else if ("smzq".equals(mProduct.getProductClassIfy().getTemplateNameAPP())) {
                    fragment = PrivateStockDetailFragment.newInstance(mProduct);
                } else if ("smgq".equals(mProduct.getProductClassIfy().getTemplateNameAPP())) {
                    fragment = PrivateEquityDetailFragment.newInstance(mProduct);
                } else {
                    fragment = FixedIncomeDetailFragment.newInstance(mProduct);
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // replace, not add, so a reload swaps out the old fragment instead of stacking a
                // second one.
                transaction.replace(R.id.details, fragment);
                transaction.commit();
                // Runs last because it reads the mProduct that was just stored.
                bindBottomView();
            } catch (Exception e) {
                e.printStackTrace();
                refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, false);
            }
        }

    }

    public class DetailError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shows the failed initial-load state, which onNetworkClick can retry.
            refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, false);
        }
    }

    /*
     * 设置收藏按钮状态和字体
     */
    public void setCollectViewState() {
        // A state of -1 changes neither view, so the layout's default icon and text stay in place.
        ImageView mCollectImageView = (ImageView) findViewById(R.id.collect_ImageView);
        TextView mCollectIconTextView = (TextView) findViewById(R.id.collect_TextView);
        if (mHasBeenCollected == 0) {
            mCollectImageView.setImageResource(R.drawable.ic_collect_nor);
            mCollectIconTextView.setText(getText(R.string.collect));
        } else if (mHasBeenCollected == 1) {
            mCollectImageView.setImageResource(R.drawable.ic_collect_sel);
            mCollectIconTextView.setText(getText(R.string.cancel_collect));
        }
    }
}
