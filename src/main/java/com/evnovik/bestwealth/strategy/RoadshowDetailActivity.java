/*
 * Shows one roadshow, identified by the id passed in the launching intent: a header with its
 * title, date, description, an embedded web player, watch password, like count and related
 * products, with a comment list below. startInit and each pull-to-refresh request the detail
 * first. Its response then starts the comment-list and related-product requests, sets the liked
 * and collected icons and fills the header. The like, collect, un-collect and comment actions each
 * send a POST and update the icons, counters or comment list in place. Every Volley request goes
 * through track so onDestroy can cancel whatever is still pending.
 */
package com.evnovik.bestwealth.strategy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.mine.DianpingListAdapter;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.BasicModel.Result;
import com.evnovik.bestwealth.model.CommentModel;
import com.evnovik.bestwealth.model.DianpinContent;
import com.evnovik.bestwealth.model.LikedCountModel;
import com.evnovik.bestwealth.model.ProductListByInfoModel;
import com.evnovik.bestwealth.model.RoadshowDetailModel;
import com.evnovik.bestwealth.model.RoadshowDetailModel.DataBody;
import com.evnovik.bestwealth.model.RoadshowDetailModel.Detail;
import com.evnovik.bestwealth.ui.BaseWebActivity;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.AndroidUtil;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.MyProjectApi.GetEntity;
import com.evnovik.bestwealth.util.MyProjectApi.PostEntity;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.WebViewUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 优路演详情界面
 */
public class RoadshowDetailActivity extends BaseWebActivity implements
		PullToRefreshLayout.OnRefreshListener, OnClickListener,
		ActionSheet.OnGetContentListener {

	/**
	 * Each request kind is queued under one of these suffixed tags, so a group can be cancelled
	 * through the queue by tag; the comment list uses the bare TAG instead.
	 */
	public static final String TAG = LogUtils.makeLogTag(RoadshowDetailActivity.class);
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
	public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";
	public static final String TAG_REQUEST_CANCEL_3 = TAG + "$3";
	public static final String TAG_REQUEST_CANCEL_4 = TAG + "$4";
	public static final String TAG_REQUEST_CANCEL_5 = TAG + "$5";
	public static final String TAG_REQUEST_CANCEL_6 = TAG + "$6";

	private static final String INTENT_EXTRA_PARAM_ROADSHOW_ID = "Roadshow_ID";
	/**
	 * Roadshow id read from the intent extra; it stays 0 when the activity is started without
	 * going through getCallingIntent.
	 */
	private long mId;
	
	private MyProjectApi mApi;

	private ImageView mLikeImageView;
	private ImageView mCollectImageView;
	private TextView mLikeTextView;

	private PullToRefreshLayout mPullView;
	/**顶层列表View*/
	private ListView mListView;
	/**HeaderView*/
	private View mHeaderView;
	private boolean mHasBeenLiked;
	
	private Dialog mDialog = null; // 底部弹窗
	/**评论列表adapter*/
	private DianpingListAdapter mCommentListAdapter = null;
	/** 优路演详情评论集合 */
	private List<DianpinContent.JsonData> dianpinContentList = new ArrayList<DianpinContent.JsonData>();

	private ImageView image;
	private TextView text;
	/**
	 * Text colours of the header like counter as inflated, captured before anything turns them
	 * red, so a non-empty count can restore them later.
	 */
	private ColorStateList mDefaultLikeTextColors;
	/**
	 * Requests stay in this list from the moment they are queued until onDestroy cancels and
	 * clears them; completed ones are not removed, and cancelling a finished Volley request has no
	 * effect.
	 */
	private final List<Request<?>> mPendingRequests = new ArrayList<Request<?>>();

	/**
	 * return intent that opens this activity.<br>
	 * @param id
	 *            roadshow Id
	 * @return
	 */
	public static Intent getCallingIntent(Context context, long id) {
		// The id goes in as a long and is read back with getLongExtra under the same key, so both
		// sides must keep that type.
		Intent intent = new Intent(context, RoadshowDetailActivity.class);
		intent.putExtra(INTENT_EXTRA_PARAM_ROADSHOW_ID, id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_roadshow_detail_activity);
		
		mApi = MyProjectApi.getInstance(this);
		mId = getIntent().getLongExtra(INTENT_EXTRA_PARAM_ROADSHOW_ID, 0);
		
		findViewById(R.id.back).setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.best_roadshow);

		mPullView = (PullToRefreshLayout) findViewById(R.id.pull);
		mPullView.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_divider_line)));
		mListView.setDividerHeight(DensityUtil.dip2px(this, 0.5f));
		
		// Inflating with the ListView as parent but attachToRoot false gives the header
		// list-compatible layout params. addHeaderView is called before setAdapter, which older
		// Android versions require.
		mHeaderView = getLayoutInflater().inflate(R.layout.best_roadshow_detail_header_adapter, mListView, false);
		mCommentListAdapter = new DianpingListAdapter(this, dianpinContentList);
		mListView.addHeaderView(mHeaderView);
		// mWebView is inherited from the base web activity; here it points at the player inside
		// the list header, so it scrolls with the comments.
		mWebView = (WebView) mHeaderView.findViewById(R.id.web);
		mListView.setAdapter(mCommentListAdapter);
		image = (ImageView) mHeaderView.findViewById(R.id.likeSmall_ImageView);
		text = (TextView) mHeaderView.findViewById(R.id.likeSmall_TextView);
		// Taken from the small header counter, which LikeResponse and LickedCountResponse also
		// recolour.
		mDefaultLikeTextColors = text.getTextColors();

		
		mCollectImageView = (ImageView) findViewById(R.id.collect_ImageView);
		findViewById(R.id.collect_layout).setOnClickListener(collectClick);

		mLikeTextView = (TextView) findViewById(R.id.like_TextView);
		mLikeImageView = (ImageView) findViewById(R.id.like_ImageView);
		findViewById(R.id.comment_layout).setOnClickListener(this);
		findViewById(R.id.like_layout).setOnClickListener(this);
		
		// Kicks off the first detail load once every view the responses touch has been looked up.
		startInit();
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// Sent on every resume, so returning from login or a product page counts as another screen
		// view for the same roadshow id.
		AnalyticsHelper.sendScreenView(StrategyHelper.getRoadshowDeatailAnalyticsUrl(mId));
	}

	@Override
	public void startInit() {
		super.startInit();
		// 加载优路演详情和评论列表
		getRoadshowDetail(RequestStatus.INIT);
	}

	/**
	 * Called from DetailResponse on each load and refresh, so every field is overwritten rather
	 * than appended. A null video password is shown as an empty string inside the formatted label.
	 */
	public void bindHeaderView(RoadshowDetailModel jsonData) {
		// 主题
		((TextView) mHeaderView.findViewById(R.id.title_TextView)).setText(jsonData.getName());
		// 日期
		((TextView) mHeaderView.findViewById(R.id.time_TextView)).setText(jsonData.getCreateTime());
		// 描述
		((TextView) mHeaderView.findViewById(R.id.description_TextView)).setText(jsonData.getDescription());
		// 视频播放链接
		initWebView(jsonData);
		// 密码
		((TextView) mHeaderView.findViewById(R.id.pass_TextView)).setText(getString(R.string.watch_password_var, 
				jsonData.getVideoPassword() == null ? "" : jsonData.getVideoPassword()));
		// "优路演"正文区域点赞的个数
		String likeCount =  jsonData.getRecommendCount();
		// An empty or missing count shows "0" in red with the unselected icon; a value such as
		// "12" is shown as is in the default colours with the selected icon. LickedCountResponse
		// uses the same rule.
		if (StringUtil.isEmpty(likeCount)) {
			text.setText("0");
			// 字体颜色
		    text.setTextColor(Color.rgb(216, 0, 0));
			image.setImageResource(R.drawable.ic_like_nor);
		} else {
			text.setText(likeCount);
			text.setTextColor(mDefaultLikeTextColors);
			image.setImageResource(R.drawable.ic_like_sel);
		}	
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void initWebView(RoadshowDetailModel jsonData) {
		// Any failure here, such as a null URL or a decoding error, is printed and swallowed, so
		// the rest of the header still binds.
		try {
			// setting进行配置
			WebViewUtil.set(mWebView,getApplicationContext());
			// 重设webView视频播放容器尺寸
			int width = MetricsUtil.getDisplayWidth(this)
					- (DensityUtil.dip2px(this, 8) * 2);// WebView显示的宽度
			// Player height keeps a 3:2 ratio with the width. For example, a 1080 px display with
			// dip2px(8) returning 24 gives width 1080 - 48 = 1032 and height 2064 / 3 = 688.
			int heigh = (width * 2) / 3;
			mWebView.getLayoutParams().height = heigh;
			// useType为1时加载HTML代码，为2时加载视频URL
			if ( jsonData.getUseType() == 1) {
				// 反转义HTML
				String mHtmlUrl = StringEscapeUtils.unescapeHtml4(jsonData.getHtmlUrl());
				// useType 1 carries HTML-escaped markup, so it is unescaped and loaded with a null
				// base URL. Relative links inside it therefore have nothing to resolve against.
				mWebView.loadDataWithBaseURL(null, mHtmlUrl, "text/html",
						"utf-8", null);

			} else if (jsonData.getUseType() == 2) {
				// useType 2 carries a URL-encoded address that is decoded before loading. Any
				// other useType loads nothing, though the client below is still set.
				mWebView.loadUrl(URLDecoder.decode(jsonData.getHttpUrl(), "utf-8"));
			}
			 // client is not declared in this class, so it comes from the base activity.
			 mWebView.setWebViewClient(client);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty list hides the whole related-products container and leaves any rows from an
	 * earlier load in the hidden layout.
	 */
	public void bindRelatedView(List<ProductListByInfoModel> jsonData) {
		if (jsonData == null || jsonData.size() <= 0) {
			mHeaderView.findViewById(R.id.relatedContainer_View).setVisibility(
					View.GONE);
			return;
		}
		mHeaderView.findViewById(R.id.relatedContainer_View).setVisibility(View.VISIBLE);
		LinearLayout mRelatedView = (LinearLayout) mHeaderView
				.findViewById(R.id.related_View);
		// Clearing first keeps a pull-to-refresh from stacking a second title and a second set of
		// rows under the first.
		mRelatedView.removeAllViews();

		LayoutInflater inflater = getLayoutInflater();
		View titleView = inflater.inflate(
				R.layout.product_detail_related_strategy_title, mRelatedView,
				false);
		((TextView) titleView.findViewWithTag("title"))
				.setText(R.string.related_products);
		mRelatedView.addView(titleView);

		if (jsonData.size() > 0) {
			int len = jsonData.size();
			for (int i = 0; i < len; i++) {
				View strategyView = inflater.inflate(R.layout.product_detail_related_strategy_item, mRelatedView, false);
				TextView text = (TextView) strategyView.findViewWithTag("item");
				// The product model is stored as the row's tag; relatedProductClick casts it back
				// to read the ids it navigates with.
				text.setTag(jsonData.get(i));
				text.setText(jsonData.get(i).getProductShortName());
				text.setOnClickListener(relatedProductClick);
				mRelatedView.addView(strategyView);
			}
		}
	}

	// 刷新
	@Override
	public void onRefresh(PullToRefreshLayout view) {
		// Refresh runs the same chain as the first load and only differs in the status handed to
		// refreshViewOnRequestEnd.
		getRoadshowDetail(RequestStatus.REFRESH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {// 返回
		case R.id.back:
			finish();
			break;
		case R.id.comment_layout:// 评论
			// 输入性评论
			mDialog = ActionSheet.addCommentDialog(this, mDisplayWidth, this);
			showSoftInput(v);
			break;
		case R.id.like_layout:
			postLike();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super.onDestroy stops later callbacks from touching views of a
		// finishing activity.
		for (Request<?> request : mPendingRequests) {
			request.cancel();
		}
		mPendingRequests.clear();
		super.onDestroy();
	}

	/**
	 * Returns its argument so a request can be registered and queued in one expression.
	 */
	private <Q extends Request<?>> Q track(Q request) {
		mPendingRequests.add(request);
		return request;
	}

	/**
	 * 1.优路演的详情
	 */
	public void getRoadshowDetail(RequestStatus requestStatus){
		
		DetailResponse listener = new DetailResponse(requestStatus);
		DetailError errorListener = new DetailError(requestStatus);
		
		// getUserId_2 is sent with the request so the response can carry this user's liked and
		// collected flags alongside the detail.
		GetEntity entity = mApi.getRoadshowDetail(mId, getUserId_2());
		GsonRequest<Detail> request = new GsonRequest<Detail>(Method.GET,
				entity.getUrl(), Detail.class, listener, errorListener);
		// The listeners are built per call with the request status, so an INIT load and a REFRESH
		// load report separately to the base activity.
		mApi.addToRequestQueue(track(request), TAG_REQUEST_CANCEL_1);
	}

	/**
	 * 1.已赞，已收藏状态
	 */
	private void setstate(DataBody dataBody) {
		// isClick "0" and "1" set the bottom and header like icons; any other non-null value
		// changes no icon but still makes the bottom icon visible. A null flag leaves both
		// untouched.
		String flag = dataBody.getIsClick();
		LogUtils.LOGE("Roadshow", "flag  "+flag);
		if (flag != null) {
			if ("0".equals(flag)) {
				mLikeImageView
						.setImageResource(R.drawable.ic_strategy_detail_like2_nor);
				mLikeImageView.setTag(false);
				image.setImageResource(R.drawable.ic_like_nor);
				mHasBeenLiked = false;
			} else if("1".equals(flag)){
				mLikeImageView
						.setImageResource(R.drawable.ic_strategy_detail_like2_sel);
				mLikeImageView.setTag(true);
				// 赞数
				image.setImageResource(R.drawable.ic_like_sel);
				mHasBeenLiked = true;
			} 
			// The bottom icons stay hidden until the server reports a flag for them.
			mLikeImageView.setVisibility(View.VISIBLE);
		}
		
		String collectFlag = dataBody.getIsExistFavorites();
		LogUtils.LOGE("Roadshow", "collect  "+collectFlag);
		if (collectFlag != null) {
			// Only "1" counts as collected; any other non-null value shows not collected. The
			// Boolean tag written here is what collectClick reads to choose collect or remove.
			if ("1".equals(collectFlag)) {
				mCollectImageView
						.setImageResource(R.drawable.ic_strategy_detail_collection_sel);
				mCollectImageView.setTag(true);
			} else {
				mCollectImageView
						.setImageResource(R.drawable.ic_strategy_detail_collection_nor);
				mCollectImageView.setTag(false);
			}
			mCollectImageView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 2.优路演相关产品
	 */
	public void getRelatedProduct(RequestStatus status){
		
		RelatedResponse listener = new RelatedResponse(status);
		RelatedError errorListener = new RelatedError(status);

		// Only the roadshow id is sent, so the related products are the same for every user.
		GetEntity entity = mApi.getProductListByRoadshow(mId);
		GsonRequest<ProductListByInfoModel.Product> request = new GsonRequest<ProductListByInfoModel.Product>(Method.GET, entity.getUrl(), ProductListByInfoModel.Product.class, listener, errorListener);
		mApi.addToRequestQueue(track(request), TAG_REQUEST_CANCEL_2);
	}

	/**
	 * 3.1（赞）
	 */
	public void postLike(){
		
		LikeResponse listener = new LikeResponse();
		LikeError errorListener = new LikeError();

		// Without a user id the like is sent with the device's Android id; a logged-in user likes
		// with the member id. Both use LikeResponse, so the UI update is the same.
		if(StringUtil.isEmpty(getUserId_2())){
			PostEntity postEntity = mApi.postRecommendInfoWithAndroid(AndroidUtil.getAndroidId(this), mId);
			GsonRequest<Result> request = new GsonRequest<Result>(Method.POST,
					postEntity.getUrl(), postEntity.getParam(), Result.class, listener, errorListener);
			mApi.addToRequestQueue(track(request), TAG_REQUEST_CANCEL_2);
		}else{
			PostEntity postEntity = mApi.postRecommendRoadshowWithUserId(getUserId_2(), mId);
			LogUtils.LOGE("优路演：", "memberId:  "+getUserId_2()+ "  mId:  "+mId);
			GsonRequest<Result> request = new GsonRequest<Result>(Method.POST,
					postEntity.getUrl(), postEntity.getParam(), Result.class, listener, errorListener);
			mApi.addToRequestQueue(track(request), TAG_REQUEST_CANCEL_2);
		}
	}

	/**
	 * 4.1（收藏）
	 */
	public void postCollect(){
		
		CollectResponse listener = new CollectResponse();
		CollectError errorListener = new CollectError();

		// 传memberID和roadShowID
		PostEntity postEntity = mApi.postCollect(getUserId_2(), "3", mId);

		GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(Method.POST,
				postEntity.getUrl(), postEntity.getParam(), Result.class, listener, errorListener);
		mApi.addToRequestQueue(track(request), TAG_REQUEST_CANCEL_3);
	}

	/**
	 * 4.1（取消收藏）
	 */
	public void postDelCollect(){
		
		DelCollectResponse listener = new DelCollectResponse();
		DelCollectError errorListener = new DelCollectError();

		// 传memberID和roadShowID
		PostEntity postEntity = mApi.postDelCollect(getUserId_2(), "3", mId);

		GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(Method.POST,
				postEntity.getUrl(), postEntity.getParam(), Result.class, listener, errorListener);
		mApi.addToRequestQueue(track(request), TAG_REQUEST_CANCEL_5);
	}

	/**
	 * 5. 发送评论请求
	 * 
	 * @param text
	 */
	public void sendCommentRequest(final String text) {
		// The loading animation is stopped in both the success and error listeners, so it cannot
		// stay on after the request ends.
		startAppLoadingAnim();
		// volley的post请求
		PostEntity postEntity = mApi.getPostEntity("/bbs/saveReply",
				new String[] { "MemberID", "roadShowID", "content" },
				new String[] { getUserId_2(), mId + "", text }, false);

		GsonRequest<CommentModel> request = new GsonRequest<CommentModel>(
				postEntity, CommentModel.class,
				new Listener<CommentModel>() {
					@Override
					public void onResponse(CommentModel response) {
						stopAppLoadingAnim();
						try {
							int flag = response.getDataBody().getFlag();
							LogUtils.LOGE("onResponse  ", "flag  "+flag);
							// Only flag 1 adds the comment to the list, stamped with the creation
							// time the server returned. Flag 2, any other flag and a parse
							// exception each end in a toast and leave the list unchanged.
							if (flag == 1) {
								SimpleToast.showToastShort(
										RoadshowDetailActivity.this, response
												.getDataBody().getMessage());
								// 获取新增评论的最新返回数据创建时间
								String createTime = response.getDataBody()
										.getJsonData().getCreateTime();
								// 增加一条未review的评论到评论数据源中
								addNewComment(text, createTime);
							} else if(flag == 2) {// flag=2返回评论失败！
								SimpleToast.showToastShort(
										RoadshowDetailActivity.this, "评论失败");
							}else{// unknown flag
								SimpleToast.showToastShort(RoadshowDetailActivity.this, "评论失败!");
							}
						} catch (Exception e) {
							e.printStackTrace();
							SimpleToast.showToastShort(
									RoadshowDetailActivity.this, "解析数据异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopAppLoadingAnim();
						SimpleToast.showToastShort(RoadshowDetailActivity.this, "服务器异常，评论失败");
					}
				});
		mApi.addToRequestQueue(track(request), TAG_REQUEST_CANCEL_4);
	}

	public void getLikedCount(RequestStatus status){
		
		 LickedCountResponse listener = new LickedCountResponse(status);
		LickedCountError errorListener = new LickedCountError(status);

		GetEntity entity = mApi.getLikedCountWithInfoId(mId);
		GsonRequest<LikedCountModel.Result> request = new GsonRequest<LikedCountModel.Result>(
				Method.GET, entity.getUrl(), LikedCountModel.Result.class, listener, errorListener);
		mApi.addToRequestQueue(track(request), TAG_REQUEST_CANCEL_6);
	}


	// 提交评论
	@Override
	public void onClickBtnListener(String text, View view) {
		// Text over 200 characters is refused with a toast. The keyboard and dialog stay open so
		// the user can shorten it.
		if (text.length() > 200) {
			SimpleToast.showToastShort(RoadshowDetailActivity.this, "最多能输入200字！");
		} else {
			hideSoftInput(view);
			// 发送评论请求
			sendCommentRequest(text);
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}

	@Override
	public void onClickCancelListener(View view) {
		hideSoftInput(view);
		// Position 0 is the list header, so cancelling jumps back to the top of the roadshow
		// content.
		mListView.setSelection(0);
	}

	/**
	 * 获取服务其中的评论内容
	 */
	private void getCommentListFromServer() {
		startAppLoadingAnim();
		// volley的post请求
		PostEntity postEntity = mApi.getPostEntity("/bbs/replyList",
				new String[] { "roadShowID" }, new String[] { mId + "" }, true);
		GsonRequest<DianpinContent> request = new GsonRequest<DianpinContent>(
				postEntity, DianpinContent.class,
				new Listener<DianpinContent>() {
					@Override
					public void onResponse(DianpinContent response) {
						stopAppLoadingAnim();
						try {
							List<DianpinContent.JsonData> data = response
									.getDataBody().getJsonData();
							// A null comment array leaves whatever is already listed; a non-null
							// one, even empty, replaces the whole list.
							if (data != null) {
								// 每次获取到数据就清空里面的数据
								dianpinContentList.clear();
								// 集合增加多条数据
								dianpinContentList.addAll(data);
								// 刷新列表
								mCommentListAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopAppLoadingAnim();
					}
				});
		// Queued under the bare TAG, unlike the other requests.
		mApi.addToRequestQueue(track(request), TAG);
	}

	private void addNewComment(String text, String createTime) {
		DianpinContent.JsonData data = new DianpinContent.JsonData();
		DianpinContent.Member member = new DianpinContent.Member();
		// 设置评论内容
		data.setContent(text);
		// 创建对象，设置手机号
		member.setMobilePhone(getUserEntity().getAccount());
		// 设置评论者
		data.setMember(member);

		// 评论创建时间
		data.setCreateTime(createTime);
		// 在当前用户评论出现在第一位
		dianpinContentList.add(0, data);
		// Index 0 of the adapter data sits below the header, so scrolling to list position 0
		// brings both the header and the new comment into view.
		mListView.smoothScrollToPosition(0);
		// 通知评论适配器发生了改变
		mCommentListAdapter.notifyDataSetChanged();
	}

	/**
	 * 相关产品的点击事件
	 */
	public OnClickListener relatedProductClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads back the ProductListByInfoModel that bindRelatedView attached to the row.
			ProductListByInfoModel item = (ProductListByInfoModel) v.getTag();
			mNavigator.navigateProductDetail(RoadshowDetailActivity.this,
			                                 item.getProductClassIfyID(),
			                                 item.getProductID(),
			                                 item.getProviderID());
		}
	};

	public OnClickListener collectClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
				// 没登陆
			    if (needToLogin()) {
				    Intent intent = new Intent();
				    intent.setClass(RoadshowDetailActivity.this, LoginActivity.class);
				    startActivity(intent);
			    } else if (Boolean.TRUE.equals(mCollectImageView.getTag())) {	
					postDelCollect();
			    } else {
			     	postCollect();
			    }
		}
	};

	/**
	 * 优路演详情的请求内容
	 */
	public class DetailResponse implements Response.Listener<RoadshowDetailModel.Detail> {

		private RequestStatus status;

		public DetailResponse(RequestStatus status) {
			this.status = status;
		}

		@Override
		public void onResponse(RoadshowDetailModel.Detail roadshowDetail) {	
			
			// The comment list is requested before the body is parsed, so comments still load when
			// parsing the detail throws.
			getCommentListFromServer();
			
			try {
					
				RoadshowDetailModel infoList = roadshowDetail.getDataBody().getJsonData();
				// 优路演详情中的已赞状态，已收藏状态值
				DataBody state = roadshowDetail.getDataBody();
				if(state !=null){
					setstate(state);
				}
				
				if (infoList != null) {				
					// 设置优路演详情的内容
					bindHeaderView(infoList);	
				}
				
				// Related products are requested only after the header is bound, and with the same
				// status.
				getRelatedProduct(status);

				// RelatedResponse and RelatedError report again with the same status once that
				// second request ends.
				refreshViewOnRequestEnd(RequestResult.SUCCEED, status, false);

			} catch (Exception e) {
				e.printStackTrace();
				refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
			}
		}
	}

	/**
	 * 优路演详情的错误监听器
	 */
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

	/**
	 * 获取相关产品的内容
	 */
	public class RelatedResponse implements Response.Listener<ProductListByInfoModel.Product> {

		private RequestStatus status;

		public RelatedResponse(RequestStatus status) {
			this.status = status;
		}

		@Override
		public void onResponse(ProductListByInfoModel.Product relatedProduct) {
			try {
				List<ProductListByInfoModel> infoList = relatedProduct
						.getDataBody().getJsonData();
				// 为空时隐藏相关产品区域
				bindRelatedView(infoList);
				refreshViewOnRequestEnd(RequestResult.SUCCEED, status, false);
			} catch (Exception e) {
				e.printStackTrace();
				refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
			}
		}
	}

	/**
	 * 获取相关产品错误的监听器
	 */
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

	/**
	 * 点赞的请求正确的Listener
	 */
	public class LikeResponse implements Response.Listener<BasicModel.Result> {

		@Override
		public void onResponse(BasicModel.Result response) {
			try {
				int flag = response.getDataBody().getFlag();
				// Flag 1 marks the bottom and header icons as liked, adds one to the header count
				// and plays the pop-up animation; flag 3 is left silent, and any other flag shows
				// the failure toast.
				if (flag == 1) {
					// 赞弹出动画
					Animation anim = AnimationUtils.loadAnimation(RoadshowDetailActivity.this,
							R.anim.applaud_animation);
					anim.setDuration(1500);
					anim.setFillBefore(false);
					// 设置赞样式
					mLikeImageView
							.setImageResource(R.drawable.ic_strategy_detail_like2_sel);
					mLikeImageView.setTag(true);
					image.setImageResource(R.drawable.ic_like_sel);
					text.setTextColor(mDefaultLikeTextColors);
					// The count is taken from the header text rather than the server. For example
					// "12" becomes "13" and an empty text becomes "1". A non-numeric text throws,
					// and the catch below then shows the failure toast after the icons have
					// already changed.
					String sumStr = text.getText().toString();
					int sum;
					if (sumStr != null && !"".equals(sumStr)) {
						sum = Integer.valueOf(sumStr).intValue() + 1;
						text.setText(sum + "");
					} else {
						text.setText("" + 1);
					}
					mLikeTextView.setVisibility(View.VISIBLE);
					mLikeTextView.startAnimation(anim);
					// Hides the pop-up after 1500 ms, matching the duration set on the animation.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mLikeTextView.setVisibility(View.GONE);
						}
					}, 1500);
				} else if (flag == 3) {
					// 重复赞
				} else {
					// 赞失败
					SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.like_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Also reached when the response or its data body is null.
				SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.like_failed);
			}
		}
	}

	/**
	 * 点赞的请求失败后的Error
	 */
	public class LikeError implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.like_failed);
		}
	}

	/**
	 * 收藏请求后成功的Listener
	 */
	public class CollectResponse implements
			Response.Listener<BasicModel.Result> {

		@Override
		public void onResponse(BasicModel.Result result) {
			try {
				int flag = result.getDataBody().getFlag();
				// Only flag 1 flips the icon and tag to collected, so the next tap sends a remove
				// request; every other outcome keeps the old state.
				if (flag == 1) {
					mCollectImageView
							.setImageResource(R.drawable.ic_strategy_detail_collection_sel);
					mCollectImageView.setTag(true);
					SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.collect_succeed);
				} else {// 其他 flag
					SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.collect_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.collect_failed);
			}
		}
	}

	/**
	 * 收藏请求后失败的Error
	 */
	public class CollectError implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.collect_failed);
		}
	}

	/**
	 * 已赞状态请求失败的Error
	 */
	public class HasBeenLikedError implements Response.ErrorListener {

		/**
		 * Same handling as the other status-carrying error listeners: it reports the stored status
		 * to refreshViewOnRequestEnd as FAILED.
		 */
		public RequestStatus status;

		public HasBeenLikedError(RequestStatus status) {
			this.status = status;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
		}
	}

	/**
	 * 取消收藏正确的Listener
	 */
	public class DelCollectResponse implements
			Response.Listener<BasicModel.Result> {

		@Override
		public void onResponse(BasicModel.Result result) {
			try {
				int flag = result.getDataBody().getFlag();
				// Flag 1 switches the icon and tag back to not collected, so the next tap collects
				// again.
				if (flag == 1) {
					mCollectImageView
							.setImageResource(R.drawable.ic_strategy_detail_collection_nor);
					mCollectImageView.setTag(false);
					SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.collect_remove_succeed);
				} else {// 其他 flag
					SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.collect_remove_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.collect_remove_failed);
			}
		}
	}

	/**
	 * 取消收藏失败的Error
	 */
	public class DelCollectError implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			SimpleToast.showToastShort(RoadshowDetailActivity.this, R.string.collect_remove_failed);
		}
	}

	/**
	 * 获取点赞数成功的listener
	 */
	public class LickedCountResponse implements
			Response.Listener<LikedCountModel.Result> {

		private RequestStatus status;

		public LickedCountResponse(RequestStatus status) {
			this.status = status;
		}

		@Override
		public void onResponse(LikedCountModel.Result response) {
			try {
				// Same empty-versus-value rule as the header counter in bindHeaderView. A parse
				// failure is only printed, so the counter keeps its last value.
				String likeCount =  response.getDataBody().getJsonData().getRecommendCount();
				if (StringUtil.isEmpty(likeCount)) {
					text.setText("0");
					text.setTextColor(Color.rgb(216, 0, 0));
					image.setImageResource(R.drawable.ic_like_nor);
				} else {
					text.setText(likeCount);
					text.setTextColor(mDefaultLikeTextColors);
					image.setImageResource(R.drawable.ic_like_sel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 失败
	 */
	public class LickedCountError implements Response.ErrorListener {
		public RequestStatus status;

		public LickedCountError(RequestStatus status) {
			this.status = status;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Unlike its success listener, the error listener reports FAILED to
			// refreshViewOnRequestEnd with the stored status.
			refreshViewOnRequestEnd(RequestResult.FAILED, status, false);
		}
	}
}
