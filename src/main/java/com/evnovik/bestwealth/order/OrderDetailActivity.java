/*
 * Shows the details of one order and lets the user manage its remittance certificates. onCreate
 * reads the order id and source code from the launching intent, sets up a horizontal certificate
 * pager with a dot indicator, and starts a GET request through MyProjectApi. A successful response
 * stores the result in mDetailModel, and bindView then fills every section from it: tip,
 * commission, status seal, order fields, the six-step progress bar, the letter and provider
 * addresses, the certificate pager and the fee rows. Deleting a certificate asks for confirmation
 * in a dialog, posts the delete, then broadcasts an EventBus event and reloads the order. Incoming
 * events that carry this screen's source code only set needToRefresh, and the next onResume
 * consumes that flag to reload with a loading indicator.
 */
package com.evnovik.bestwealth.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.ContractAddressModel;
import com.evnovik.bestwealth.model.EventBudCallback;
import com.evnovik.bestwealth.model.OrderDetailModel;
import com.evnovik.bestwealth.model.OrderProofModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.TimeUtil;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 功  能：订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, RecyclerViewPager.OnPageChangedListener, SimpleDialogFragment.OnDialogClickListener {

	/**
	 * Keys for the intent extras. onCreate reads them back with the same constants, so
	 * getCallingIntent and onCreate stay in step.
	 */
	private static final String INTENT_EXTRA_PARAM_ID = "Id";
	private static final String INTENT_EXTRA_PARAM_FROM = "From";

	public static final String TAG = LogUtils.makeLogTag(OrderDetailActivity.class);

	/**
	 * The id becomes mId and is sent with the detail request. The from value becomes mFrom and is
	 * the source code put on the event posted after a certificate is deleted.
	 */
	public static Intent getCallingIntent(Context context, String id, int from) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra(INTENT_EXTRA_PARAM_ID, id);
		intent.putExtra(INTENT_EXTRA_PARAM_FROM, from) ;
		return intent;
	}

	/**
	 * Queue tags for this screen's two requests: $1 for the detail GET and $2 for the delete POST.
	 * Both derive from TAG, so they differ from other screens' tags.
	 */
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
	public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";

	/**
	 * Dialog tag given to showDialog for delete confirmation. doPositiveClick compares against it
	 * to know the confirmed action is a delete.
	 */
	public static final String TAG_SHOW_DIALOG_DELETE = TAG + "$delete";

	//请求参数
	private String mId;
	/**
	 * Source code of the screen that opened this one. It is 0 when the extra is missing.
	 */
	private int mFrom ;
	//请求结果
	private OrderDetailModel mDetailModel;
	//视图控件
	private RecyclerViewPager mRecyclerView;
	/**
	 * Replaced by a fresh instance on every bindCertificateView. The one made in onCreate only
	 * keeps the pager attached to an adapter until the first response arrives.
	 */
	private OrderDetailCertificateAdapter mAdapter;
	private LinearLayout mPointView;
	/**
	 * Built in bindPostAddressView and handed to the edit screen from onClick. It stays null until
	 * an order with a document flag other than 0 and a non-empty address has been bound.
	 */
	private ContractAddressModel addressModel;


	private MyProjectApi mApi;//请求
	/**
	 * Colours for the step numbers in bindProcessView: grey for steps not yet reached, white for
	 * steps reached.
	 */
	private int mProcessNor = Color.rgb(0x6E, 0x6E, 0x6E);
	private int mProcessSel = Color.rgb(0xFF, 0xFF, 0xFF);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_detail_activity);
		// Registered here and unregistered in onDestroy, so events arrive only while the activity
		// exists.
		EventBus.getDefault().register(this);

		mApi = MyProjectApi.getInstance(this);

		Intent intent = getIntent();
		mId = intent.getStringExtra(INTENT_EXTRA_PARAM_ID);
		// A missing extra gives 0 rather than failing.
		mFrom = intent.getIntExtra(INTENT_EXTRA_PARAM_FROM, 0);

		TextView title = (TextView) findViewById(R.id.title_content);
		title.setText(R.string.order_detail);

		View backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);

		mRecyclerView = (RecyclerViewPager) findViewById(R.id.pager);

		LinearLayoutManager layoutManager =
				new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(layoutManager);

		mAdapter = new OrderDetailCertificateAdapter(this);
		mRecyclerView.setAdapter(mAdapter);
		// Removed again in onDestroy alongside the EventBus unregister.
		mRecyclerView.addOnPageChangedListener(this);

		mPointView = (LinearLayout) findViewById(R.id.point_View);

		// The first load passes isRefresh false, so no loading dialog is shown and the callbacks
		// have none to dismiss.
		startInit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.productName_TextView:
			case R.id.productName2_TextView:
				// Both product-name views route here. Each id string goes through Long.parseLong,
				// so a non-numeric id throws NumberFormatException. These listeners are attached
				// only in bindView, so mDetailModel is already set when this runs.
				mNavigator.navigateProductDetail(this, Long.parseLong(mDetailModel.getProductClassIfyID()), Long.parseLong(mDetailModel.getProductID()), Long.parseLong(mDetailModel.getProviderID()));
				break;
			case R.id.pEdit_TextView:
				// This listener is attached only when the document flag is 1, and by then
				// bindPostAddressView has filled addressModel with the current name, phone,
				// address and id.
				mNavigator.navigateAddOrEditContractAddressActivity(OrderDetailActivity.this, AddOrEditContractAddressActivity.MODE_ADDRESS_DETAIL_EDIT, addressModel, EventBudCallback.FROM_ORDER_DETAIL);
				break;
		}
	}

	/**
	 * Set by onEventMainThread when another screen reports a change made for this order. It is
	 * read once in onResume and then cleared.
	 */
	protected boolean needToRefresh;

	@Override
	protected void onResume() {
		super.onResume();

		if (needToRefresh) {
			// Cleared before the request is sent, so later resumes without a new event do not
			// reload again.
			needToRefresh = false;
			showLoading(TAG, R.string.loading);
			// isRefresh true makes the response or error callback dismiss the loading dialog shown
			// just above.
			getOrderDetail(true);
		}

		AnalyticsHelper.sendScreenView("https://www.app.example/other");
	}

	@Override
	public void startInit() {
		super.startInit();

		// The initial and retry loads go without a loading dialog. Success or failure is reported
		// through refreshViewOnRequestEnd in the callbacks instead.
		getOrderDetail(false);
	}

	@Override
	public void onNetworkClick() {
		// The network retry action simply repeats the initial load.
		startInit();
	}

	/**
	 * 功能：获取订单详情
	 */
	public void getOrderDetail(boolean isRefresh) {
		OrderDetailResponse response = new OrderDetailResponse(isRefresh);
		OrderDetailError error = new OrderDetailError(isRefresh);

		// The API helper builds the GET URL from the current user id and the order id.
		MyProjectApi.GetEntity entity = mApi.getOrderDetail(getUserId_2(), mId);
		// The response and error listeners carry the same isRefresh value, so whichever one fires
		// knows whether a loading dialog must be dismissed.
		GsonRequest<OrderDetailModel.Result> request = new GsonRequest(Request.Method.GET,
				entity.getUrl(), OrderDetailModel.Result.class, response, error);
		// Tagged with TAG_REQUEST_CANCEL_1, which identifies this request in the queue.
		mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
	}

	/**
	 * 功能：初始化视图
	 */
	public void bindView() {
		//温馨提示
		View tipView = findViewById(R.id.tip_View);
		// The tip block is hidden outright when the prompt is empty. Otherwise it is shown and
		// filled, so a rebind can switch it either way.
		if (StringUtil.isEmpty(mDetailModel.getPrompt())) {
			tipView.setVisibility(View.GONE);
		} else {
			tipView.setVisibility(View.VISIBLE);
			TextView tipTextView = (TextView) findViewById(R.id.tip_TextView);
			tipTextView.setText(mDetailModel.getPrompt());
		}
		//预估佣金
		((TextView) findViewById(R.id.expectFeeKey_TextView)).setText(mDetailModel.getCommissionShow());
		((TextView) findViewById(R.id.money_TextView)).setText(mDetailModel.getCommissionShowRight());
		//产品信息
		TextView productNameTextView = (TextView) findViewById(R.id.productName_TextView);
		productNameTextView.setOnClickListener(this);
		productNameTextView.setText(mDetailModel.getProductShortName());
		//产品印章、到期或赎回
		ImageView productSealIV = (ImageView) findViewById(R.id.productSeal_ImageView);
		// The overdue seal takes priority. When the trade status is 6 and the refund status is
		// "2", the overdue image is shown, not the refunded one. With neither condition the seal
		// is hidden.
		if (mDetailModel.getTradeStatus() == 6) {
			productSealIV.setVisibility(View.VISIBLE);
			productSealIV.setImageResource(R.drawable.ic_order_overdue_bg);
		} else if ("2".equals(mDetailModel.getRefundStatus())) {
			productSealIV.setVisibility(View.VISIBLE);
			productSealIV.setImageResource(R.drawable.ic_order_refunded_bg);
		} else {
			productSealIV.setVisibility(View.GONE);
		}
		//订单编号
		((TextView) findViewById(R.id.orderNo_TextView)).setText(mDetailModel.getOrderNumber());
		//客户姓名
		((TextView) findViewById(R.id.customerName_TextView)).setText(mDetailModel.getClientName());
		//产品状态
		((TextView) findViewById(R.id.productStatus_TextView)).setText(mDetailModel.getProductStatusMsg());
		//汇款状态
		((TextView) findViewById(R.id.remittanceStatus_TextView)).setText(mDetailModel.getRemittanceMsg());
		//投资金额
		if (setVisibility(R.id.reservationAmount_View, mDetailModel.getInvestAmount())) {
			((TextView) findViewById(R.id.reservationAmount_TextView)).setText(getString(R.string.var_wan, mDetailModel.getInvestAmount()));
		}
		//预约时间
		((TextView) findViewById(R.id.reservationTime_TextView)).setText(mDetailModel.getOrderTime());
		//份额
		if (setVisibility(R.id.assignedAmount_View, mDetailModel.getShare())) {
			((TextView) findViewById(R.id.assignedAmount_TextView)).setText(getString(R.string.var_wan, mDetailModel.getShare()));
		}
		//汇款截止日
		if (setVisibility(R.id.expectEndRemittance_View, mDetailModel.getRaiseFinishTime())) {
			((TextView) findViewById(R.id.expectEndRemittance_TextView)).setText(mDetailModel.getRaiseFinishTime());
		}
		//汇入金额
		if (setVisibility(R.id.arrivalAmount_View, mDetailModel.getPayAmount())) {
			((TextView) findViewById(R.id.arrivalAmount_TextView)).setText(getString(R.string.var_wan, mDetailModel.getPayAmount()));
		}
		//成立日期
		if (setVisibility(R.id.productEstablishmentTime_View, mDetailModel.getFoundDate())) {
			((TextView) findViewById(R.id.productEstablishmentTime_TextView)).setText(mDetailModel.getFoundDate());
		}
		//顾问费率
		TextView consultFeeRadioTV = ((TextView) findViewById(R.id.consultancyFeeRatio_TextView));
		// formatFee produces the number and the percent string resource is appended after it, so
		// the text always ends with that suffix.
		consultFeeRadioTV.setText(NumberUtil.formatFee(mDetailModel.getConsultantFeeRadio()));
		consultFeeRadioTV.append(getString(R.string.percent));
		//合同状态
		if (setVisibility(R.id.contractStatus_View, mDetailModel.getDocumentStatusMsg())) {
			final TextView contractStatusTV = (TextView) findViewById(R.id.contractStatus_TextView);
			contractStatusTV.setText(mDetailModel.getDocumentStatusMsg());
			//可操作
			if (mDetailModel.getDocumentFlag() == 2) {
				// A document flag of 2 makes the contract status tappable and opens address
				// selection for this order. Any other flag clears the listener, so a rebind after
				// a status change does not keep an old handler.
				contractStatusTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mNavigator.navigateContractAddressActivity(OrderDetailActivity.this, ContractAddressActivity.MODE_SELECT, mDetailModel.getId(), EventBudCallback.FROM_ORDER_DETAIL);
					}
				});
			} else {
				contractStatusTV.setOnClickListener(null);
			}
		}
		//打款信息
		TextView productName2TextView = (TextView) findViewById(R.id.productName2_TextView);
		// Shares the onClick case of the first product name, so both names open the same product
		// detail.
		productName2TextView.setOnClickListener(this);
		productName2TextView.setText(mDetailModel.getProductShortName());
		((TextView) findViewById(R.id.amountName_TextView)).setText(mDetailModel.getRaiseBankAccountName());
		((TextView) findViewById(R.id.openingBank_TextView)).setText(mDetailModel.getRaiseBankName());
		((TextView) findViewById(R.id.amountNo_EditText)).setText(mDetailModel.getRaiseBankAccount());
		//订单进度
		bindProcessView();
		//信函地址
		bindPostAddressView();
		//汇款凭证
		bindCertificateView();
		//顾问费
		bindConsultancyFeeView();
	}

	/**
	 * Shows the row when content is non-empty and hides it otherwise, returning whether it was
	 * shown. Callers fill the row's text only on true. Because it sets both states, a rebind hides
	 * rows that have become empty.
	 */
	public boolean setVisibility(int viewId, String content) {
		if (StringUtil.isEmpty(content)) {
			findViewById(viewId).setVisibility(View.GONE);
			return false;
		} else {
			findViewById(viewId).setVisibility(View.VISIBLE);
			return true;
		}
	}

	/**
	 * Draws a six-step progress bar. When progress1 is empty the whole bar is hidden. For an order
	 * progress N from 1 to 6: steps 1..N get white numbers and the bg_10 background, step N's
	 * label and time are bold, and times are shown only for steps 1..N. Connectors before N use
	 * the end image and connector N uses the half image. For N=3, t1 and t2 are end, t3 is half,
	 * t4 and t5 are none, and e4..e6 are blank. Any other value leaves the colours and images as
	 * they were.
	 */
	public void bindProcessView() {
		View processView = findViewById(R.id.process_View);
		if (StringUtil.isEmpty(mDetailModel.getProgress1())) {
			processView.setVisibility(View.GONE);
			return;
		}

		processView.setVisibility(View.VISIBLE);

		TextView p1View = (TextView) findViewById(R.id.process1_TextView);
		TextView p2View = (TextView) findViewById(R.id.process2_TextView);
		TextView p3View = (TextView) findViewById(R.id.process3_TextView);
		TextView p4View = (TextView) findViewById(R.id.process4_TextView);
		TextView p5View = (TextView) findViewById(R.id.process5_TextView);
		TextView p6View = (TextView) findViewById(R.id.process6_TextView);
		ImageView t1View = (ImageView) findViewById(R.id.transition1_ImageView);
		ImageView t2View = (ImageView) findViewById(R.id.transition2_ImageView);
		ImageView t3View = (ImageView) findViewById(R.id.transition3_ImageView);
		ImageView t4View = (ImageView) findViewById(R.id.transition4_ImageView);
		ImageView t5View = (ImageView) findViewById(R.id.transition5_ImageView);
		TextView s1View = (TextView) findViewById(R.id.step1_TextView);
		TextView s2View = (TextView) findViewById(R.id.step2_TextView);
		TextView s3View = (TextView) findViewById(R.id.step3_TextView);
		TextView s4View = (TextView) findViewById(R.id.step4_TextView);
		TextView s5View = (TextView) findViewById(R.id.step5_TextView);
		TextView s6View = (TextView) findViewById(R.id.step6_TextView);
		TextView e1View = (TextView) findViewById(R.id.endTime1_TextView);
		TextView e2View = (TextView) findViewById(R.id.endTime2_TextView);
		TextView e3View = (TextView) findViewById(R.id.endTime3_TextView);
		TextView e4View = (TextView) findViewById(R.id.endTime4_TextView);
		TextView e5View = (TextView) findViewById(R.id.endTime5_TextView);
		TextView e6View = (TextView) findViewById(R.id.endTime6_TextView);

		// Step numbers are fixed text. Only their colour and background change with progress.
		p1View.setText("1");
		p2View.setText("2");
		p3View.setText("3");
		p4View.setText("4");
		p5View.setText("5");
		p6View.setText("6");

		s1View.setText(mDetailModel.getProgress1());
		s2View.setText(mDetailModel.getProgress2());
		s3View.setText(mDetailModel.getProgress3());
		s4View.setText(mDetailModel.getProgress4());
		s5View.setText(mDetailModel.getProgress5());
		s6View.setText(mDetailModel.getProgress6());

		if (mDetailModel.getOrderProgress() == 1) {
			p1View.setTextColor(mProcessSel);
			p2View.setTextColor(mProcessNor);
			p3View.setTextColor(mProcessNor);
			p4View.setTextColor(mProcessNor);
			p5View.setTextColor(mProcessNor);
			p6View.setTextColor(mProcessNor);

			s1View.getPaint().setFakeBoldText(true);
			s2View.getPaint().setFakeBoldText(false);
			s3View.getPaint().setFakeBoldText(false);
			s4View.getPaint().setFakeBoldText(false);
			s5View.getPaint().setFakeBoldText(false);
			s6View.getPaint().setFakeBoldText(false);

			e1View.setText(formatDate(mDetailModel.getProgressTime1()));
			e2View.setText("");
			e3View.setText("");
			e4View.setText("");
			e5View.setText("");
			e6View.setText("");

			e1View.getPaint().setFakeBoldText(true);
			e2View.getPaint().setFakeBoldText(false);
			e3View.getPaint().setFakeBoldText(false);
			e4View.getPaint().setFakeBoldText(false);
			e5View.getPaint().setFakeBoldText(false);
			e6View.getPaint().setFakeBoldText(false);

			p1View.setBackgroundResource(R.color.app_button_bg_10);
			p2View.setBackgroundResource(R.color.app_button_bg_11);
			p3View.setBackgroundResource(R.color.app_button_bg_11);
			p4View.setBackgroundResource(R.color.app_button_bg_11);
			p5View.setBackgroundResource(R.color.app_button_bg_11);
			p6View.setBackgroundResource(R.color.app_button_bg_11);

			t1View.setImageResource(R.drawable.order_detail_process_half);
			t2View.setImageResource(R.drawable.order_detail_process_none);
			t3View.setImageResource(R.drawable.order_detail_process_none);
			t4View.setImageResource(R.drawable.order_detail_process_none);
			t5View.setImageResource(R.drawable.order_detail_process_none);
		} else if (mDetailModel.getOrderProgress() == 2) {
			p1View.setTextColor(mProcessSel);
			p2View.setTextColor(mProcessSel);
			p3View.setTextColor(mProcessNor);
			p4View.setTextColor(mProcessNor);
			p5View.setTextColor(mProcessNor);
			p6View.setTextColor(mProcessNor);

			s1View.getPaint().setFakeBoldText(false);
			s2View.getPaint().setFakeBoldText(true);
			s3View.getPaint().setFakeBoldText(false);
			s4View.getPaint().setFakeBoldText(false);
			s5View.getPaint().setFakeBoldText(false);
			s6View.getPaint().setFakeBoldText(false);

			e1View.setText(formatDate(mDetailModel.getProgressTime1()));
			e2View.setText(formatDate(mDetailModel.getProgressTime2()));
			e3View.setText("");
			e4View.setText("");
			e5View.setText("");
			e6View.setText("");

			e1View.getPaint().setFakeBoldText(false);
			e2View.getPaint().setFakeBoldText(true);
			e3View.getPaint().setFakeBoldText(false);
			e4View.getPaint().setFakeBoldText(false);
			e5View.getPaint().setFakeBoldText(false);
			e6View.getPaint().setFakeBoldText(false);

			p1View.setBackgroundResource(R.color.app_button_bg_10);
			p2View.setBackgroundResource(R.color.app_button_bg_10);
			p3View.setBackgroundResource(R.color.app_button_bg_11);
			p4View.setBackgroundResource(R.color.app_button_bg_11);
			p5View.setBackgroundResource(R.color.app_button_bg_11);
			p6View.setBackgroundResource(R.color.app_button_bg_11);

			t1View.setImageResource(R.drawable.order_detail_process_end);
			t2View.setImageResource(R.drawable.order_detail_process_half);
			t3View.setImageResource(R.drawable.order_detail_process_none);
			t4View.setImageResource(R.drawable.order_detail_process_none);
			t5View.setImageResource(R.drawable.order_detail_process_none);
		} else if (mDetailModel.getOrderProgress() == 3) {
			p1View.setTextColor(mProcessSel);
			p2View.setTextColor(mProcessSel);
			p3View.setTextColor(mProcessSel);
			p4View.setTextColor(mProcessNor);
			p5View.setTextColor(mProcessNor);
			p6View.setTextColor(mProcessNor);

			s1View.getPaint().setFakeBoldText(false);
			s2View.getPaint().setFakeBoldText(false);
			s3View.getPaint().setFakeBoldText(true);
			s4View.getPaint().setFakeBoldText(false);
			s5View.getPaint().setFakeBoldText(false);
			s6View.getPaint().setFakeBoldText(false);

			e1View.setText(formatDate(mDetailModel.getProgressTime1()));
			e2View.setText(formatDate(mDetailModel.getProgressTime2()));
			e3View.setText(formatDate(mDetailModel.getProgressTime3()));
			e4View.setText("");
			e5View.setText("");
			e6View.setText("");

			e1View.getPaint().setFakeBoldText(false);
			e2View.getPaint().setFakeBoldText(false);
			e3View.getPaint().setFakeBoldText(true);
			e4View.getPaint().setFakeBoldText(false);
			e5View.getPaint().setFakeBoldText(false);
			e6View.getPaint().setFakeBoldText(false);

			p1View.setBackgroundResource(R.color.app_button_bg_10);
			p2View.setBackgroundResource(R.color.app_button_bg_10);
			p3View.setBackgroundResource(R.color.app_button_bg_10);
			p4View.setBackgroundResource(R.color.app_button_bg_11);
			p5View.setBackgroundResource(R.color.app_button_bg_11);
			p6View.setBackgroundResource(R.color.app_button_bg_11);

			t1View.setImageResource(R.drawable.order_detail_process_end);
			t2View.setImageResource(R.drawable.order_detail_process_end);
			t3View.setImageResource(R.drawable.order_detail_process_half);
			t4View.setImageResource(R.drawable.order_detail_process_none);
			t5View.setImageResource(R.drawable.order_detail_process_none);
		} else if (mDetailModel.getOrderProgress() == 4) {
			p1View.setTextColor(mProcessSel);
			p2View.setTextColor(mProcessSel);
			p3View.setTextColor(mProcessSel);
			p4View.setTextColor(mProcessSel);
			p5View.setTextColor(mProcessNor);
			p6View.setTextColor(mProcessNor);

			s1View.getPaint().setFakeBoldText(false);
			s2View.getPaint().setFakeBoldText(false);
			s3View.getPaint().setFakeBoldText(false);
			s4View.getPaint().setFakeBoldText(true);
			s5View.getPaint().setFakeBoldText(false);
			s6View.getPaint().setFakeBoldText(false);

			e1View.setText(formatDate(mDetailModel.getProgressTime1()));
			e2View.setText(formatDate(mDetailModel.getProgressTime2()));
			e3View.setText(formatDate(mDetailModel.getProgressTime3()));
			e4View.setText(formatDate(mDetailModel.getProgressTime4()));
			e5View.setText("");
			e6View.setText("");

			e1View.getPaint().setFakeBoldText(false);
			e2View.getPaint().setFakeBoldText(false);
			e3View.getPaint().setFakeBoldText(false);
			e4View.getPaint().setFakeBoldText(true);
			e5View.getPaint().setFakeBoldText(false);
			e6View.getPaint().setFakeBoldText(false);

			p1View.setBackgroundResource(R.color.app_button_bg_10);
			p2View.setBackgroundResource(R.color.app_button_bg_10);
			p3View.setBackgroundResource(R.color.app_button_bg_10);
			p4View.setBackgroundResource(R.color.app_button_bg_10);
			p5View.setBackgroundResource(R.color.app_button_bg_11);
			p6View.setBackgroundResource(R.color.app_button_bg_11);

			t1View.setImageResource(R.drawable.order_detail_process_end);
			t2View.setImageResource(R.drawable.order_detail_process_end);
			t3View.setImageResource(R.drawable.order_detail_process_end);
			t4View.setImageResource(R.drawable.order_detail_process_half);
			t5View.setImageResource(R.drawable.order_detail_process_none);
		} else if (mDetailModel.getOrderProgress() == 5) {
			p1View.setTextColor(mProcessSel);
			p2View.setTextColor(mProcessSel);
			p3View.setTextColor(mProcessSel);
			p4View.setTextColor(mProcessSel);
			p5View.setTextColor(mProcessSel);
			p6View.setTextColor(mProcessNor);

			s1View.getPaint().setFakeBoldText(false);
			s2View.getPaint().setFakeBoldText(false);
			s3View.getPaint().setFakeBoldText(false);
			s4View.getPaint().setFakeBoldText(false);
			s5View.getPaint().setFakeBoldText(true);
			s6View.getPaint().setFakeBoldText(false);

			e1View.setText(formatDate(mDetailModel.getProgressTime1()));
			e2View.setText(formatDate(mDetailModel.getProgressTime2()));
			e3View.setText(formatDate(mDetailModel.getProgressTime3()));
			e4View.setText(formatDate(mDetailModel.getProgressTime4()));
			e5View.setText(formatDate(mDetailModel.getProgressTime5()));
			e6View.setText("");

			e1View.getPaint().setFakeBoldText(false);
			e2View.getPaint().setFakeBoldText(false);
			e3View.getPaint().setFakeBoldText(false);
			e4View.getPaint().setFakeBoldText(false);
			e5View.getPaint().setFakeBoldText(true);
			e6View.getPaint().setFakeBoldText(false);

			p1View.setBackgroundResource(R.color.app_button_bg_10);
			p2View.setBackgroundResource(R.color.app_button_bg_10);
			p3View.setBackgroundResource(R.color.app_button_bg_10);
			p4View.setBackgroundResource(R.color.app_button_bg_10);
			p5View.setBackgroundResource(R.color.app_button_bg_10);
			p6View.setBackgroundResource(R.color.app_button_bg_11);

			t1View.setImageResource(R.drawable.order_detail_process_end);
			t2View.setImageResource(R.drawable.order_detail_process_end);
			t3View.setImageResource(R.drawable.order_detail_process_end);
			t4View.setImageResource(R.drawable.order_detail_process_end);
			t5View.setImageResource(R.drawable.order_detail_process_half);
		} else if (mDetailModel.getOrderProgress() == 6) {
			p1View.setTextColor(mProcessSel);
			p2View.setTextColor(mProcessSel);
			p3View.setTextColor(mProcessSel);
			p4View.setTextColor(mProcessSel);
			p5View.setTextColor(mProcessSel);
			p6View.setTextColor(mProcessSel);

			s1View.getPaint().setFakeBoldText(false);
			s2View.getPaint().setFakeBoldText(false);
			s3View.getPaint().setFakeBoldText(false);
			s4View.getPaint().setFakeBoldText(false);
			s5View.getPaint().setFakeBoldText(false);
			s6View.getPaint().setFakeBoldText(true);

			e1View.setText(formatDate(mDetailModel.getProgressTime1()));
			e2View.setText(formatDate(mDetailModel.getProgressTime2()));
			e3View.setText(formatDate(mDetailModel.getProgressTime3()));
			e4View.setText(formatDate(mDetailModel.getProgressTime4()));
			e5View.setText(formatDate(mDetailModel.getProgressTime5()));
			e6View.setText(formatDate(mDetailModel.getProgressTime6()));

			e1View.getPaint().setFakeBoldText(false);
			e2View.getPaint().setFakeBoldText(false);
			e3View.getPaint().setFakeBoldText(false);
			e4View.getPaint().setFakeBoldText(false);
			e5View.getPaint().setFakeBoldText(false);
			e6View.getPaint().setFakeBoldText(true);

			p1View.setBackgroundResource(R.color.app_button_bg_10);
			p2View.setBackgroundResource(R.color.app_button_bg_10);
			p3View.setBackgroundResource(R.color.app_button_bg_10);
			p4View.setBackgroundResource(R.color.app_button_bg_10);
			p5View.setBackgroundResource(R.color.app_button_bg_10);
			p6View.setBackgroundResource(R.color.app_button_bg_10);

			t1View.setImageResource(R.drawable.order_detail_process_end);
			t2View.setImageResource(R.drawable.order_detail_process_end);
			t3View.setImageResource(R.drawable.order_detail_process_end);
			t4View.setImageResource(R.drawable.order_detail_process_end);
			t5View.setImageResource(R.drawable.order_detail_process_end);
		}
	}

	/**
	 * Parses only the leading yyyy-MM-dd part, because SimpleDateFormat.parse(String) ignores
	 * trailing text, so a value with a time part still works. A null or unparseable value is
	 * caught and gives an empty string, which leaves that step's time blank. The parsed Date is
	 * rendered by TimeUtil.date2YR.
	 */
	public String formatDate(String time) {
		// Created on each call, so no formatter instance is shared between calls.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			return TimeUtil.date2YR(simpleDateFormat.parse(time));
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 功能：初始化信函地址视图
	 */
	public void bindPostAddressView() {
		// Both address blocks are hidden when no letter is needed (document flag 0) or when the
		// provider config is null or the contact address is empty. Otherwise both are shown and
		// the letter address is copied into addressModel for editing.
		View addressView = findViewById(R.id.address_View);
		View address2View = findViewById(R.id.address2_View);
		//不需要寄送信函
		if (mDetailModel.getDocumentFlag() == 0) {
			addressView.setVisibility(View.GONE);
			address2View.setVisibility(View.GONE);
			return;
		}
		//非空判断
		if (mDetailModel.getProductDocConfig() == null || StringUtil.isEmpty(mDetailModel.getContactInformationAddress())) {
			addressView.setVisibility(View.GONE);
			address2View.setVisibility(View.GONE);
			return;
		}

		addressView.setVisibility(View.VISIBLE);
		final ImageView pArrow = (ImageView) findViewById(R.id.pArrow_ImageView);
		// The arrow toggles the letter-address details between shown and gone, and swaps between
		// the down and up arrow images to match.
		pArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View pContainer = findViewById(R.id.pContainer_View);
				if (pContainer.getVisibility() == View.VISIBLE) {
					pContainer.setVisibility(View.GONE);
					pArrow.setImageResource(R.drawable.ic_home_arrow_bg);
				} else if (pContainer.getVisibility() == View.GONE) {
					pContainer.setVisibility(View.VISIBLE);
					pArrow.setImageResource(R.drawable.ic_home_arrow_up);
				}
			}
		});

		// Starts from the address object in the response, or an empty one when absent. The edit
		// fields below are then overwritten, so the edit screen always receives the values
		// displayed here.
		addressModel = mDetailModel.getContractInformation();
		if (addressModel == null) {
            addressModel = new ContractAddressModel();
        }
		//name
		TextView nameTV = (TextView) findViewById(R.id.pName_TextView);
		TextView phoneTV = (TextView) findViewById(R.id.pPhone_TextView);
		TextView addressTV = (TextView) findViewById(R.id.pAddress_TextView);

		String name = mDetailModel.getContactInformationName();
		if (name == null) {
            name = "";
        }
		nameTV.setText(name);
		addressModel.setEditFirstParam(name);
		// Each value is null-checked and replaced with "" before it goes to both the text view and
		// the edit model.
		String phone = mDetailModel.getChecContactInformationPhonekNum();
		if (phone == null) {
			phone = "";
		}
		
		phoneTV.setText(phone);
		addressModel.setEditSecondParam(phone);
		
		String address = mDetailModel.getContactInformationAddress();
		if (address == null) {
			address = "";
		}
		addressTV.setText(address);
		addressModel.setEditThirdParam(address);
		
		String id = mDetailModel.getId();
		if (id == null) {
			id = "";
		}
		addressModel.setEditId(id);
		
		View editTV = findViewById(R.id.pEdit_TextView);
		// Editing is offered only for flag 1. Flag 2 instead makes the contract status open
		// address selection, set up in bindView.
		if (mDetailModel.getDocumentFlag() == 1) {
			editTV.setVisibility(View.VISIBLE);
			editTV.setOnClickListener(this);		
		}else {
			editTV.setVisibility(View.GONE);
		}

        //产品提供方信息
        address2View.setVisibility(View.VISIBLE);
        // Same collapse and expand behaviour as the letter address, applied to the provider's
        // contact block.
        final ImageView pArrow2 = (ImageView) findViewById(R.id.pArrow2_ImageView);
        pArrow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View pContainer = findViewById(R.id.pContainer2_View);
                if (pContainer.getVisibility() == View.VISIBLE) {
                    pContainer.setVisibility(View.GONE);
                    pArrow2.setImageResource(R.drawable.ic_home_arrow_bg);
                } else if (pContainer.getVisibility() == View.GONE) {
                    pContainer.setVisibility(View.VISIBLE);
                    pArrow2.setImageResource(R.drawable.ic_home_arrow_up);
                }
            }
        });

        ((TextView) findViewById(R.id.pName2_TextView)).setText(mDetailModel.getProductDocConfig().getContact());
        TextView pPhone2_TextView = (TextView) findViewById(R.id.pPhone2_TextView);
        // The provider phone prefers the cellphone, falls back to the telephone, and is empty when
        // both are empty.
        if (!StringUtil.isEmpty(mDetailModel.getProductDocConfig().getCellphone())) {
            pPhone2_TextView.setText(mDetailModel.getProductDocConfig().getCellphone());
        }else if (!StringUtil.isEmpty(mDetailModel.getProductDocConfig().getTelephone())) {
            pPhone2_TextView.setText(mDetailModel.getProductDocConfig().getTelephone());
        }else {
            pPhone2_TextView.setText("");
        }
        ((TextView) findViewById(R.id.pAddress2_TextView)).setText(mDetailModel.getProductDocConfig().getAddress());
	}

	/**
	 * 功能：初始化汇款凭证视图
	 */
	public void bindCertificateView() {
		// A fresh adapter replaces the old one on every bind, so pages from a previous response
		// are dropped. The add-button state is set before the certificate list.
		mAdapter = new OrderDetailCertificateAdapter(this);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setAddButtonStatus(isCanUploadCertificate());
		mAdapter.setDataSet(mDetailModel.getOrderProofList());

		// The pager jumps to the last item and initPoints highlights the last dot, so the pager
		// and the indicator start at the same position.
		int count = mAdapter.getItemCount();
		if (count > 0) {
			mRecyclerView.scrollToPosition(count - 1);
		} else {
			mRecyclerView.scrollToPosition(0);
		}

		// One dot is created per adapter item, which is the count OnPageChanged later indexes
		// into.
		initPoints(count);
	}

	/**
	 * 功能：初始化顾问费视图
	 */
	public void bindConsultancyFeeView() {
		// Both fee rows start hidden. Only order status "2" or "3" reveals the money row, and the
		// ratio row stays hidden in every branch here.
		View moneyView = findViewById(R.id.consultancyFeeMoney_View);
		View ratioView = findViewById(R.id.consultancyFeeRatio_View);
		moneyView.setVisibility(View.GONE);
		ratioView.setVisibility(View.GONE);

		if ("1".equals(mDetailModel.getOrderStatus())) {
			moneyView.setVisibility(View.GONE);
			ratioView.setVisibility(View.GONE);
		} else if ("2".equals(mDetailModel.getOrderStatus())) {
			moneyView.setVisibility(View.VISIBLE);
			ratioView.setVisibility(View.GONE);
		} else if ("3".equals(mDetailModel.getOrderStatus())) {
			moneyView.setVisibility(View.VISIBLE);
			ratioView.setVisibility(View.GONE);
		}
	}

	/**
	 * Values returned by isCanUploadCertificate and given to the adapter: -1 hides the add button,
	 * 0 shows it disabled, 1 enables it.
	 */
	public static final int ADD_CERTIFICATE_STATUS_GONE = -1;
	public static final int ADD_CERTIFICATE_STATUS_NOT_WORK = 0;
	public static final int ADD_CERTIFICATE_STATUS_NORMAL = 1;

	/**
	 * 是否可以上传汇款凭证
	 *
	 * @return -1隐藏 0不可用 1正常
	 */
	public int isCanUploadCertificate() {
		// A trade status of 4 or more hides the button. A trade status of exactly 2 with
		// remittance flag 0 or 1 enables it. Anything else, such as trade status 3, gives the
		// disabled state 0.
		if (mDetailModel.getTradeStatus() >= 4) {
			return ADD_CERTIFICATE_STATUS_GONE;
		} else if ((mDetailModel.getIsRemittance() == 0  || mDetailModel.getIsRemittance() == 1)&& mDetailModel.getTradeStatus() == 2) {
			return ADD_CERTIFICATE_STATUS_NORMAL;
		} else {
			return ADD_CERTIFICATE_STATUS_NOT_WORK;
		}
	}

    /**
     * 初始化滑动指示器
     */
    private void initPoints(int size) {
        // Existing dots are cleared first, so rebinding after a reload does not add to the old
        // ones.
        mPointView.removeAllViews();

        // 指示点左右间距
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Puts 3dp of spacing on each side of a dot, converted to pixels for this screen's
        // density.
        int margin = DensityUtil.dip2px(this, 3.0F);
        params.setMargins(margin, 0, margin, 0);

        ImageView view;

        // 根据页面数量加入指示点
        for (int i = 0; i < size; i++) {
            view = new ImageView(this);
            view.setLayoutParams(params);
            view.setImageResource(R.drawable.selector_bgabanner_point);
            // Every dot starts disabled. The selector drawable shows the enabled state for the
            // current page.
            view.setEnabled(false);
            mPointView.addView(view);
        }

        // 将最后一个点设为高亮
        if (mPointView.getChildCount() > 0) {
            // Highlights the last dot to match the scroll to the last item in bindCertificateView.
            // Nothing is highlighted when there are no items.
            mPointView.getChildAt(mPointView.getChildCount() - 1).setEnabled(true);
        }
    }

	@Override
	public void OnPageChanged(int oldPosition, int newPosition) {
		// Disables every dot and then enables the one at the new pager position, which relies on
		// the dot count matching the pager's item count.
		for (int i = 0; i < mPointView.getChildCount(); i++) {
			mPointView.getChildAt(i).setEnabled(false);
		}
		mPointView.getChildAt(newPosition).setEnabled(true);
	}

	/**
	 * These getters hand the certificate add, edit and delete listeners to callers, so item views
	 * can share this screen's handlers.
	 */
	public View.OnClickListener getAddCertificateClick() {
		return addCertificateClick;
	}

	public View.OnClickListener getEditCertificateClick() {
		return editCertificateClick;
	}

	public View.OnClickListener getDeleteCertificateClick() {
		return deleteCertificateClick;
	}

	//添加汇款凭证点击事件
	public View.OnClickListener addCertificateClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Add mode passes null for the certificate model because no existing certificate is
			// being changed.
			mNavigator.navigateUploadRemittanceCertificateActivity(
					OrderDetailActivity.this,
					UploadRemittanceCertificateActivity.MODE_CERTIFICATE_ADD,
					mDetailModel.getId(),
					mDetailModel.getOrderNumber(),
					mDetailModel.getProductID(),
					null,
					EventBudCallback.FROM_ORDER_DETAIL);
		}
	};

	//修改汇款凭证点击事件
	public View.OnClickListener editCertificateClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For editing, the view tag holds the selected OrderProofModel, while adding passes 1
			// and a null model. Both use from value 1001 like the other navigator calls.
			OrderProofModel selectedModel = (OrderProofModel) v.getTag();
			mNavigator.navigateUploadRemittanceCertificateActivity(
					OrderDetailActivity.this,
					UploadRemittanceCertificateActivity.MODE_CERTIFICATE_EDIT,
					mDetailModel.getId(),
					mDetailModel.getOrderNumber(),
					mDetailModel.getProductID(),
					selectedModel,
					EventBudCallback.FROM_ORDER_DETAIL);
		}
	};

	public View.OnClickListener deleteCertificateClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The certificate id travels in the view tag, then through the dialog's params, back
			// to doPositiveClick.
			String certificateId = (String) v.getTag();
            // The message is padded with spaces on both sides before it is shown. The id is passed
            // as the dialog's params.
            showDialog(TAG_SHOW_DIALOG_DELETE, "    " + getString(R.string.tip_delete_certificate) + "    ", getString(R.string.delete),
                    getString(R.string.cancel), certificateId);
        }
	};

	@Override
	public void doPositiveClick(String tag, String params) {
		// Only the delete dialog is handled. params is the certificate id stored when the dialog
		// was opened.
		if (tag.equals(TAG_SHOW_DIALOG_DELETE)) {
			// This loading dialog is dismissed by the delete failure paths, or on success by the
			// reload, which runs with isRefresh true.
			showLoading(TAG, R.string.deleting_2);
			postDeleteCertificate(params);
		}
	}

	@Override
	public void doNegativeClick(String tag, String params) {

	}

	//订单详情响应回调
	public class OrderDetailResponse implements Response.Listener<OrderDetailModel.Result> {

		/**
		 * Decides whether this callback must dismiss a loading dialog shown by the caller.
		 */
		private boolean isRefresh;

		public OrderDetailResponse(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void onResponse(OrderDetailModel.Result result) {
			// Dismissal happens before the destroyed check, so a loading dialog does not stay open
			// after a late response.
			if (isRefresh) {
				dismissLoading(TAG);
			}
			if (hasBeenDestroyed()) {
				return;
			}

			try {
				// A null anywhere in the data chain, or an exception while binding, lands in the
				// catch and reports a failed load, not a crash.
				mDetailModel = result.getDataBody().getJsonData();

				bindView();

				refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
			} catch (Exception e) {
				e.printStackTrace();
				refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, false);
			}

			// Runs after both success and failure, so the request flag is always cleared once the
			// response is handled.
			setIsRequesting(false);
		}
	}

	//系统错误响应回调
	public class OrderDetailError implements Response.ErrorListener {

		private boolean isRefresh;

		public OrderDetailError(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (isRefresh) {
				dismissLoading(TAG);
			}
			if (hasBeenDestroyed()) {
				return;
			}
			refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, false);
			setIsRequesting(false);
		}
	}

	/**
	 * Sends the certificate id as POST parameters, tagged TAG_REQUEST_CANCEL_2.
	 */
	public void postDeleteCertificate(String certificateId) {
		DeleteCertificateResponse response = new DeleteCertificateResponse();
		DeleteCertificateError error = new DeleteCertificateError();
		MyProjectApi.PostEntity postEntity = mApi.postDeleteCertificate(certificateId);
		GsonRequest<BasicModel.Result> request = new GsonRequest(Request.Method.POST, postEntity.getUrl(), postEntity.getParam(), BasicModel.Result.class, response, error);
		mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_2);
	}

	public class DeleteCertificateResponse implements Response.Listener<BasicModel.Result> {

		@Override
		public void onResponse(BasicModel.Result result) {
			// After destruction only the loading dialog is closed, and nothing else is touched.
			if (hasBeenDestroyed()) {
				dismissLoading(TAG);
				return;
			}

			try {
				// Flag 1 means the delete succeeded. The event is posted with mFrom as its source,
				// so the opener can update, and the detail is reloaded with isRefresh true so the
				// reload closes the loading dialog. If mFrom equals FROM_ORDER_DETAIL, this
				// screen's own handler also sets needToRefresh. Any other flag just closes the
				// dialog.
				if (result.getDataBody().getFlag() == 1) {
					//发布删除通知
					EventBudCallback eventBudCallback = new EventBudCallback(mFrom, EventBudCallback.ACTION_DELETE_CERTIFICATE, EventBudCallback.RESULT_SUCCEED);
					EventBus.getDefault().post(eventBudCallback);
					//获取详情
					getOrderDetail(true);
				}else {
					dismissLoading(TAG);
				}
			} catch (Exception e) {
				dismissLoading(TAG);
				e.printStackTrace();
			}
			setIsRequesting(false);
		}
	}

	public class DeleteCertificateError implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Dismissed before the destroyed check, so the dialog closes even when the activity is
			// gone.
			dismissLoading(TAG);
			if (hasBeenDestroyed()) {
				return;
			}
			setIsRequesting(false);
		}
	}

	/**
	 * With this EventBus the method name makes delivery happen on the main thread. A from value of
	 * 1001, the same from value passed to the navigator calls, only marks the page stale; the
	 * reload happens in onResume.
	 */
	public void onEventMainThread(EventBudCallback eventBudCallback) {
		// Null events are ignored.
		if (eventBudCallback== null) {
            return;
        }
        // Only events carrying this screen's source code mark it stale. The reload waits for
        // onResume, so it runs when the screen is visible again.
        if(eventBudCallback.getFrom() == EventBudCallback.FROM_ORDER_DETAIL){
        	needToRefresh = true;
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the register in onCreate. The pager listener added in
		// onCreate is removed as well.
		EventBus.getDefault().unregister(this);
		mRecyclerView.removeOnPageChangedListener(this);
	}
}
