/*
 * Shows one strategy or viewpoint article: its HTML body in a list header, a list of related
 * products below it, and like, favourite and WeChat share controls. onCreate reads the id and type
 * extras, wires the views and calls startInit, which sends the detail GET. On success that handler
 * builds the share model, renders the HTML, sets the like and favourite icons from the response,
 * then sends the related-product GET with the same RequestStatus. The like and favourite icons
 * keep their on/off state as a Boolean view tag, which the click handlers and response listeners
 * read and write. Pull-to-refresh reruns the same chain with REFRESH, and a RefreshUi event on the
 * EventBus re-queries the like state.
 */
package com.evnovik.bestwealth.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.constant.ServerType;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.InfoDetailModel;
import com.evnovik.bestwealth.model.ProductListByInfoModel;
import com.evnovik.bestwealth.model.RefreshUi;
import com.evnovik.bestwealth.model.ShareModel;
import com.evnovik.bestwealth.ui.BaseWebActivity;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.ToShareUtils;
import com.evnovik.bestwealth.util.WebViewUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as its own pull-to-refresh, click and action-sheet listener; the network callbacks below
 * are inner classes so they can reach the activity's views and fields directly.
 */
public class StrategyDetailActivity extends BaseWebActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener, ActionSheet.OnchooseItemListener {
    public static final String TAG = LogUtils.makeLogTag(StrategyDetailActivity.class);

    /**
     * Tags passed to addToRequestQueue, one per call site. Tag 2 is used by both getRelatedProduct
     * and postLike, so anything keyed by that tag covers both requests.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";
    public static final String TAG_REQUEST_CANCEL_3 = TAG + "$3";
    public static final String TAG_REQUEST_CANCEL_4 = TAG + "$4";
    public static final String TAG_REQUEST_CANCEL_5 = TAG + "$5";
    public static final String TAG_REQUEST_CANCEL_6 = TAG + "$6";

    /**
     * Extra keys shared by getCallingIntent and onCreate; both sides must use these constants for
     * the values to round-trip.
     */
    private static final String INTENT_EXTRA_PARAM_STRATEGY_TITLE = "Strategy_TITLE";
    private static final String INTENT_EXTRA_PARAM_STRATEGY_ID = "Strategy_ID";
    private static final String INTENT_EXTRA_PARAM_STRATEGY_TYPE = "Strategy_TYPE";

    private PullToRefreshLayout mPullView;
    private ListView mListView;
    private View mHeaderView;
    private TextView mLikeTextView;
    private ImageView mLikeImageView;
    private StrategyDetailAdapter mAdapter;
    private ImageView mCollectImageView;
    private View mCollectProgressBar;

    /**
     * Article id and type from the launching intent, 0 when the extra is absent. mId keys every
     * request and analytics URL; mType only selects the share analytics event.
     */
    private long mId;
    private long mType;


    /**
     * Builds the launch intent. onCreate reads the title, id and type back with the same keys, so
     * an intent built another way yields id 0, type 0 and a null title.
     */
    public static Intent getCallingIntent(Context context, String title, long id, long type) {
        Intent intent = new Intent(context, StrategyDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_STRATEGY_TITLE, title);
        intent.putExtra(INTENT_EXTRA_PARAM_STRATEGY_ID, id);
        intent.putExtra(INTENT_EXTRA_PARAM_STRATEGY_TYPE, type);
        return intent;
    }

    // 导航到产品详情
    public View.OnClickListener relatedProductClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every related-product row shares this listener; bindRelatedView stores the row's
            // ProductListByInfoModel as the TextView's tag, and it is cast back here to get the
            // classify, product and provider ids.
            ProductListByInfoModel item = (ProductListByInfoModel) v.getTag();
            mNavigator.navigateProductDetail(StrategyDetailActivity.this, item.getProductClassIfyID()
                    , item.getProductID(), item.getProviderID());
        }
    };

    // 收藏
    public View.OnClickListener collectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A user who still needs to log in is sent to LoginActivity with "Type" 300 instead,
            // the same extra the share buttons use.
            if (!needToLogin()) {
                // The Boolean tag decides the call: true sends the delete request, false the add
                // request. onCreate seeds the tag to false, so this cast works even before any
                // response has set the real state.
                if ((Boolean) mCollectImageView.getTag()) {
                    postDelCollect();
                } else {
                    postCollect();
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(StrategyDetailActivity.this, LoginActivity.class);
                intent.putExtra("Type", 300);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_strategy_detail_activity);
        // Registered before any request is sent and removed in onDestroy, so RefreshUi events
        // reach onEventMainThread for the whole life of the activity.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mId = intent.getLongExtra(INTENT_EXTRA_PARAM_STRATEGY_ID, 0L);
        mType = intent.getLongExtra(INTENT_EXTRA_PARAM_STRATEGY_TYPE, 0L);

        findViewById(R.id.back).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.title_content);
        textView.setText(intent.getStringExtra(INTENT_EXTRA_PARAM_STRATEGY_TITLE));

        mPullView = (PullToRefreshLayout) findViewById(R.id.pull);
        mPullView.setOnRefreshListener(this);

        mListView = (ListView) findViewById(R.id.list);
        // Inflated against the ListView with attachToRoot false so it gets list layout params, and
        // added as a header before setAdapter, an order older Android releases require. The
        // WebView inside it is stored in the inherited mWebView field, so the article body scrolls
        // with the list.
        mHeaderView = getLayoutInflater().inflate(R.layout.best_strategy_detail_header_adapter, mListView, false);
        mListView.addHeaderView(mHeaderView);

        // 资讯详细
        mWebView = (WebView) mHeaderView.findViewById(R.id.web);

        mAdapter = new StrategyDetailAdapter();
        mListView.setAdapter(mAdapter);

        mCollectImageView = (ImageView) findViewById(R.id.collect_ImageView);
        findViewById(R.id.collect_layout).setOnClickListener(collectClick);
        // Both icons get a false tag up front so the Boolean casts in the click path work before
        // the detail response arrives.
        mCollectImageView.setTag(false);
        mCollectImageView.setVisibility(View.VISIBLE);
        mLikeImageView = (ImageView) findViewById(R.id.like_ImageView);
        mLikeImageView.setVisibility(View.VISIBLE);
        mLikeImageView.setTag(false);
        findViewById(R.id.like_layout).setOnClickListener(this);
        mLikeTextView = (TextView) findViewById(R.id.like_TextView);
        mHeaderView.findViewById(R.id.shareToCircle).setOnClickListener(this);
        mHeaderView.findViewById(R.id.shareToWx).setOnClickListener(this);

        // Sends the first detail load with RequestStatus.INIT; the rest of the screen is filled in
        // by that response chain.
        startInit();
    }

    @Override
    protected void onResume() {
        // The screen view is sent on every resume, not only the first, so coming back from login
        // or a share screen reports it again.
        super.onResume();

        // 进页面时上传url
        AnalyticsHelper.sendScreenView(StrategyHelper.getStrategyDeatailAnalyticsUrl(mId));
    }

    @Override
    public void startInit() {
        super.startInit();

        getStrategyDetail(RequestStatus.INIT);
    }

    /**
     * The detail text is passed to loadDataWithBaseURL as HTML markup with an empty base URL, so
     * it is rendered directly instead of fetched. WebViewUtil configures the view first, and the
     * inherited client is attached after the load call.
     */
    public void bindHeaderView(InfoDetailModel model) {
        WebViewUtil.set(mWebView, getApplicationContext());
        mWebView.loadDataWithBaseURL("", model.getDetailUrl(), "text/html", "UTF-8", "");
        mWebView.setWebViewClient(client);
    }

    public void bindRelatedView(List<ProductListByInfoModel> list) {
        // A null or empty list hides the whole related section. Otherwise the container is cleared
        // first, so a pull-to-refresh rebuilds the rows instead of appending them after the old
        // ones.
        if (list != null && list.size() > 0) {
            mHeaderView.findViewById(R.id.relatedContainer_View).setVisibility(View.VISIBLE);
            LinearLayout root = (LinearLayout) mHeaderView.findViewById(R.id.related_View);
            root.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            // 标题
            View view = inflater.inflate(R.layout.product_detail_related_strategy_title, root, false);
            // Child views are found by the string tags "title" and "item" set in the row layouts,
            // not by id.
            TextView title = (TextView) view.findViewWithTag("title");
            title.setText(R.string.related_products);
            root.addView(view);
            // 内容
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    view = inflater.inflate(R.layout.product_detail_related_strategy_item, root, false);
                    TextView item = (TextView) view.findViewWithTag("item");
                    // The row's tag is replaced with the product model for relatedProductClick; a
                    // list of three products yields one title row plus three item rows.
                    item.setTag(list.get(i));
                    item.setText(list.get(i).getProductShortName());
                    item.setOnClickListener(relatedProductClick);
                    root.addView(view);
                }
            }
        } else {
            mHeaderView.findViewById(R.id.relatedContainer_View).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Same request chain as at startup, but REFRESH is carried through to both the detail and
        // the related-product completions.
        getStrategyDetail(RequestStatus.REFRESH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // postLike sends a request on every tap; it does not read mLikeImageView's tag, and
            // the server's flag in LikeResponse decides what is shown.
            case R.id.like_layout:
                postLike();
                break;
            case R.id.shareToCircle:
                // "Needs login" and "no share model yet" share one branch, so a logged-in user who
                // taps before the detail response has built the model is also sent to login.
                // Setting platform on the model before ShareToWx selects the circle or the chat
                // target.
                if (!needToLogin() && this.model != null) {
                    this.model.platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    ToShareUtils.getInstance(this).ShareToWx(this, this.model, null);
                    shareAnalytics();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("Type", 300);
                    startActivity(intent);
                }
                break;
            case R.id.shareToWx:
                if (!needToLogin() && this.model != null) {
                    this.model.platform = SHARE_MEDIA.WEIXIN;
                    ToShareUtils.getInstance(this).ShareToWx(this, this.model, null);
                    shareAnalytics();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("Type", 300);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only the STRATEGY and VIEWPOINT types send an event; any other mType sends nothing. Both
     * events carry the same detail URL as the screen view sent in onResume.
     */
    public void shareAnalytics() {
        if (mType == ServerType.STRATEGY) {
            AnalyticsHelper.sendEvent(StrategyHelper.getStrategyShareEvent(mId)
                    , StrategyHelper.getStrategyDeatailAnalyticsUrl(mId));
        } else if (mType == ServerType.VIEWPOINT) {
            AnalyticsHelper.sendEvent(StrategyHelper.getViewpointShareEvent(mId)
                    , StrategyHelper.getStrategyDeatailAnalyticsUrl(mId));
        }
    }

    public void getStrategyDetail(RequestStatus status) {
        DetailResponse responeListener = new DetailResponse(status);
        DetailError errorListener = new DetailError(status);

        // Guests are identified by device code with a null customer id, and logged-in users by
        // customer id with a null device code; getUserEntity decides this at call time, so a
        // refresh after login switches to the customer id.
        String androidCode = getDeviceId_2();
        MyProjectApi.GetEntity entry = null;
        if (getUserEntity() == null) {
            entry = myProjectApi.getStrategyDetail(mId, null, androidCode);
        } else {
            String customerId = getUserId_2();
            entry = myProjectApi.getStrategyDetail(mId, customerId, null);
        }

        // Volley delivers the parsed Detail to DetailResponse, or the failure to DetailError; both
        // keep the status passed in here.
        GsonRequest<InfoDetailModel.Detail> myReq = new GsonRequest<>(Method.GET
                , entry.getUrl(), InfoDetailModel.Detail.class
                , responeListener, errorListener);
        myProjectApi.addToRequestQueue(myReq, TAG_REQUEST_CANCEL_1);
    }

    /**
     * Called from DetailResponse after a successful detail load, so it takes the caller's status;
     * its completion reports through refreshViewOnRequestEnd a second time for that same load.
     */
    public void getRelatedProduct(RequestStatus status) {
        RelatedResponse responeListener = new RelatedResponse(status);
        RelatedError errorListener = new RelatedError(status);

        MyProjectApi.GetEntity entry = myProjectApi.getProductListByInfo(mId);
        GsonRequest<ProductListByInfoModel.Product> myReq = new GsonRequest<>(Method.GET
                , entry.getUrl(), ProductListByInfoModel.Product.class
                , responeListener, errorListener);
        myProjectApi.addToRequestQueue(myReq, TAG_REQUEST_CANCEL_2);
    }

    // 点赞
    public void postLike() {
        LikeResponse responeListener = new LikeResponse();
        LikeError errorListener = new LikeError();

        GsonRequest myReq = null;
        // Without a user id the like is tied to the device code. An empty device code shows a
        // toast and returns before any request is built, so myReq is never queued as null on that
        // path.
        if (StringUtil.isEmpty(getUserId_2())) {
            String androidCode = getDeviceId_2();
            if (!"".equals(androidCode)) {
                MyProjectApi.PostEntity entity = myProjectApi.postRecommendInfoWithAndroidCode(androidCode, mId);
                myReq = new GsonRequest<>(Method.POST
                        , entity.getUrl(), entity.getParam(), BasicModel.Result.class
                        , responeListener, errorListener);
            } else {
                SimpleToast.showToastShort(this, "用户拒绝授权！");
                return;
            }
        } else {
            MyProjectApi.PostEntity entity = myProjectApi.postRecommendInfoWithUserId(getUserId_2(), mId);
            myReq = new GsonRequest<>(Method.POST
                    , entity.getUrl(), entity.getParam(), BasicModel.Result.class
                    , responeListener, errorListener);
        }

        myProjectApi.addToRequestQueue(myReq, TAG_REQUEST_CANCEL_2);
    }

    // 收藏
    public void postCollect() {
        CollectResponse responeListener = new CollectResponse();
        CollectError errorListener = new CollectError();

        // postCollect, postDelCollect and getHasBeenCollected all pass the same literal "2" with
        // mId; all three must send the same value to refer to the same favourite entry.
        MyProjectApi.PostEntity postEntity = myProjectApi.postCollect(getUserId_2(), "2", mId);
        GsonRequest<BasicModel.Result> myReq = new GsonRequest<>(Method.POST
                , postEntity.getUrl(), postEntity.getParam(), BasicModel.Result.class
                , responeListener, errorListener);
        myProjectApi.addToRequestQueue(myReq, TAG_REQUEST_CANCEL_3);
    }

    // 取消收藏
    public void postDelCollect() {
        DelCollectResponse responeListener = new DelCollectResponse();
        DelCollectError errorListener = new DelCollectError();

        MyProjectApi.PostEntity postEntity = myProjectApi.postDelCollect(getUserId_2(), "2", mId);
        GsonRequest<BasicModel.Result> myReq = new GsonRequest<>(Method.POST
                , postEntity.getUrl(), postEntity.getParam(), BasicModel.Result.class
                , responeListener, errorListener);
        myProjectApi.addToRequestQueue(myReq, TAG_REQUEST_CANCEL_5);
    }

    // 根据用户ID、产品ID进行查询，查询该产品内容是否已经被收藏过
    public void getHasBeenCollected() {
        // Its response listener also attaches collectClick directly to the image view. The error
        // listener does nothing, so after a failed check the icon keeps its previous state.
        CollectedResponse responeListener = new CollectedResponse();
        CollectedError errorListener = new CollectedError();

        MyProjectApi.GetEntity getEntity = myProjectApi.getHasBeenCollected(getUserId_2()
                , "2", mId);
        GsonRequest<BasicModel.Result> myReq = new GsonRequest<>(Method.GET
                , getEntity.getUrl(), BasicModel.Result.class
                , responeListener, errorListener);
        myProjectApi.addToRequestQueue(myReq, TAG_REQUEST_CANCEL_4);
    }

    // 根据用户ID、产品ID进行查询，查询该产品内容是否已经被赞
    public void getHasBeenLiked() {
        // Every exit stops this loading animation: the early return below, LikedResponse and
        // LikedError each call stopAppLoadingAnim.
        startAppLoadingAnim();
        LikedResponse responeListener = new LikedResponse();
        LikedError errorListener = new LikedError();

        String memberOrDevice = getDeviceId_2();
        // isMemberId tells the API which id it receives: false for the device code, true for the
        // user id.
        boolean isMemberId = false;
        // isMemberId stays false for a guest with a non-empty device code. A guest with an empty
        // device code gets the toast and no request, and a logged-in user switches to the user id
        // with isMemberId true.
        if (getUserEntity() == null) {
            if (!"".equals(memberOrDevice)) {
                isMemberId = false;
            } else {
                stopAppLoadingAnim();
                SimpleToast.showToastShort(this, "用户拒绝授权！");
                return;
            }
        } else {
            memberOrDevice = getUserId_2();
            isMemberId = true;
        }

        MyProjectApi.GetEntity getEntity = myProjectApi.getHasBeenLikedByInfoId(memberOrDevice, mId, isMemberId);
        GsonRequest<BasicModel.Result> myReq = new GsonRequest<>(Method.GET
                , getEntity.getUrl(), BasicModel.Result.class
                , responeListener, errorListener);
        myProjectApi.addToRequestQueue(myReq, TAG_REQUEST_CANCEL_6);
    }

    public class DetailResponse implements Response.Listener<InfoDetailModel.Detail> {
        private RequestStatus status;

        public DetailResponse(RequestStatus status) {
            this.status = status;
        }

        @Override
        public void onResponse(InfoDetailModel.Detail response) {
            // The data body is dereferenced here, before the null check below, so a missing body
            // throws inside the try and the load ends as FAILED. Any other exception, including
            // one from binding views, takes the same path.
            try {
                newShareModle(response.getDataBody().getJsonData());
                bindHeaderView(response.getDataBody().getJsonData());

                InfoDetailModel.DataBody databody = response.getDataBody();
                if (databody != null) {
                    // isClick "0" means not liked; any other value, null included, shows the liked
                    // icon. A null isExistFavorites, by contrast, leaves the favourite icon as it
                    // was.
                    if ("0".equals(databody.getIsClick())) {
                        mLikeImageView.setImageResource(R.drawable.ic_strategy_detail_like2_nor);
                        mLikeImageView.setTag(false);
                    } else {
                        mLikeImageView.setImageResource(R.drawable.ic_strategy_detail_like2_sel);
                        mLikeImageView.setTag(true);
                    }

                    String isExistFavorites = databody.getIsExistFavorites();
                    if (isExistFavorites != null) {
                        if ("0".equals(isExistFavorites)) {
                            mCollectImageView.setImageResource(R.drawable.ic_strategy_detail_collection_nor);
                            mCollectImageView.setTag(false);
                        } else {
                            mCollectImageView.setImageResource(R.drawable.ic_strategy_detail_collection_sel);
                            mCollectImageView.setTag(true);
                        }
                    }
                }
                // The related-product request is queued before this load's success is reported. It
                // carries the same status, so both completions belong to the same INIT or REFRESH
                // cycle.
                getRelatedProduct(status);
                refreshViewOnRequestEnd(RequestResult.SUCCEED, status, false);
            } catch (Exception e) {
                e.printStackTrace();
                refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
            }
        }
    }

    public class DetailError implements Response.ErrorListener {
        private RequestStatus status;

        public DetailError(RequestStatus status) {
            this.status = status;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
        }
    }

    public class RelatedResponse implements Response.Listener<ProductListByInfoModel.Product> {
        private RequestStatus status;

        public RelatedResponse(RequestStatus status) {
            this.status = status;
        }

        @SuppressWarnings({"ConstantConditions"})
        @Override
        public void onResponse(ProductListByInfoModel.Product response) {
            try {
                bindRelatedView(response.getDataBody().getJsonData());
                refreshViewOnRequestEnd(RequestResult.SUCCEED, status, false);
            } catch (Exception e) {
                e.printStackTrace();
                refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
            }
        }
    }

    public class RelatedError implements Response.ErrorListener {
        private RequestStatus status;

        public RelatedError(RequestStatus status) {
            this.status = status;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
        }
    }

    public class LikeResponse implements Response.Listener<BasicModel.Result> {
        @Override
        public void onResponse(BasicModel.Result response) {
            try {
                // Flag 1 means the like was accepted: the icon switches on and the text view plays
                // the applaud animation. Flag 3 passes silently; any other flag, a parse exception
                // or a network error shows the like-failed toast.
                int flag = response.getDataBody().getFlag();
                if (flag == 1) {
                    Animation animation = AnimationUtils.loadAnimation(StrategyDetailActivity.this, R.anim.applaud_animation);
                    mLikeImageView.setImageResource(R.drawable.ic_strategy_detail_like2_sel);
                    mLikeImageView.setTag(true);
                    // The no-argument Handler binds to the thread delivering this response, which
                    // Volley makes the main thread, so the text view is hidden on the UI thread
                    // 1000 ms later.
                    mLikeTextView.setVisibility(View.VISIBLE);
                    mLikeTextView.startAnimation(animation);
                    // 1s后动画消失
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLikeTextView.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else if (flag != 3) {
                    SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.like_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.like_failed);
            }
        }
    }

    public class LikeError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.like_failed);
        }
    }

    public class CollectResponse implements Response.Listener<BasicModel.Result> {
        @Override
        public void onResponse(BasicModel.Result response) {
            try {
                int flag = response.getDataBody().getFlag();
                // Only flag 1 sets the favourite state. Any other result leaves the tag false, so
                // the next tap tries the add request again.
                if (flag == 1) {
                    mCollectImageView.setImageResource(R.drawable.ic_strategy_detail_collection_sel);
                    mCollectImageView.setTag(true);
                    SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.collect_succeed);
                } else {
                    SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.collect_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.collect_failed);
            }
        }
    }

    public class CollectError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.collect_failed);
        }
    }

    public class CollectedResponse implements Response.Listener<BasicModel.Result> {
        @Override
        public void onResponse(BasicModel.Result response) {
            try {
                // Flag 1 means favourited and any other flag means not. Unlike the add and delete
                // handlers it shows no toast, and a parse exception is only logged.
                int flag = response.getDataBody().getFlag();
                if (flag == 1) {
                    mCollectImageView.setImageResource(R.drawable.ic_strategy_detail_collection_sel);
                    mCollectImageView.setTag(true);
                } else {
                    mCollectImageView.setImageResource(R.drawable.ic_strategy_detail_collection_nor);
                    mCollectImageView.setTag(false);
                }
                mCollectImageView.setVisibility(View.VISIBLE);
                mCollectImageView.setOnClickListener(collectClick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No-op: a failed favourite check leaves the icon, its tag and its listener as they were.
     */
    public class CollectedError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    public class DelCollectResponse implements Response.Listener<BasicModel.Result> {
        @Override
        public void onResponse(BasicModel.Result response) {
            try {
                // Only flag 1 clears the favourite state. Other results leave the tag true, so the
                // next tap tries the delete request again.
                int flag = response.getDataBody().getFlag();
                if (flag == 1) {
                    mCollectImageView.setImageResource(R.drawable.ic_strategy_detail_collection_nor);
                    mCollectImageView.setTag(false);
                    SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.collect_remove_succeed);
                } else {
                    SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.collect_remove_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.collect_remove_failed);
            }
        }
    }

    public class DelCollectError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            SimpleToast.showToastShort(StrategyDetailActivity.this, R.string.collect_remove_failed);
        }
    }

    public class LikedResponse implements Response.Listener<BasicModel.Result> {
        @Override
        public void onResponse(BasicModel.Result response) {
            stopAppLoadingAnim();
            try {
                // Flags 0 and 1 set the icon and tag. Any other flag keeps the previous state, but
                // the icon is still made visible.
                int flag = response.getDataBody().getFlag();
                if (flag == 0) {
                    mLikeImageView.setImageResource(R.drawable.ic_strategy_detail_like2_nor);
                    mLikeImageView.setTag(false);
                } else if (flag == 1) {
                    mLikeImageView.setImageResource(R.drawable.ic_strategy_detail_like2_sel);
                    mLikeImageView.setTag(true);
                }
                mLikeImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class LikedError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            stopAppLoadingAnim();
        }
    }

    /**
     * Share payload filled by newShareModle from the detail response. It stays null until the
     * first successful detail load, and every share path treats null the same as needing to log
     * in.
     */
    private ShareModel model = null;

    /**
     * The view argument is not used; the method logs and hands off to shareTo.
     */
    public void sharePlatformInfo(View view) {
        LogUtils.LOGE("sharePlatformInfo", "sharePlatformInfo");
        shareTo();
    }

    /**
     * Same null-or-login rule as the WeChat buttons, but it goes through mNavigator with the value
     * 300 instead of building an Intent.
     */
    private void shareTo() {
        if (model == null || needToLogin()) {
            mNavigator.navigateLogin(this, 300);
        } else {
            ToShareUtils.getInstance(this).ShareToPlatform(this, this.model, null);
            shareAnalytics();
        }
    }

    private void newShareModle(InfoDetailModel data) {
        LogUtils.LOGE("newShareModle", "newShareModle");
        // A null detail returns early and keeps whatever model an earlier load built. Otherwise a
        // fresh model replaces it, so a refresh picks up a changed title, summary or image, with
        // shareWay always "infoShareUrl".
        if (data == null) {
            return;
        }
        this.model = new ShareModel();
        this.model.infoId = data.getId();
        this.model.imgUrl = data.getShareImage();
        this.model.description = data.getSummary();
        this.model.shortname = data.getTitle();
        this.model.shareWay = "infoShareUrl";
    }


    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so views can be
     * touched here. Only events whose isRefreshUi is true re-query the like state.
     */
    public void onEventMainThread(RefreshUi event) {
        if (event != null && event.isRefreshUi()) {
            Log.e("onEventMainThread", "刷新");
            getHasBeenLiked();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; after this no more RefreshUi events are
        // delivered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClickItem(int index) {
        // ActionSheet callback. Only index 0 is handled, and it shares through shareTo; any other
        // index does nothing.
        if (index == 0) {
            shareTo();
        }
    }
}
