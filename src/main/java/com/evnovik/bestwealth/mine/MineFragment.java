/*
 * Drives the user's personal page: the whole layout is inflated once in onCreate, widgets and
 * click handlers are bound by initView, and onCreateView returns that same root, first sending a
 * logged-out user to LoginActivity. Each time the page becomes visible, through onResume or
 * onHiddenChanged, MyRequest posts the member ID to the statistics endpoint, and newMyOrderMsg
 * writes the returned counts and risk result into the views; failures switch to a no-data picture.
 * Taps are routed in onClick, where five entries require real-name status "1" and otherwise show a
 * certification prompt whose choice comes back through onClickItem. EventBus events, registered in
 * onCreate and dropped in onDestroy, trigger reloads or reset the message counter.
 */
package com.evnovik.bestwealth.mine;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.model.MineModel;
import com.evnovik.bestwealth.model.Msg;
import com.evnovik.bestwealth.model.RefreshUi;
import com.evnovik.bestwealth.ui.BaseFragment;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.SettingUtil;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.SystemUtil;

import de.greenrobot.event.EventBus;

public class MineFragment extends BaseFragment implements View.OnClickListener,ActionSheet.OnchooseItemListener, SimpleDialogFragment.OnDialogClickListener {

	public static final String TAG = LogUtils.makeLogTag(MineFragment.class);
    /**
     * Identifies the hot-line dialog when it is shown through showDialog.
     */
    public static final String TAG_SHOW_DIALOG_HOT_LINE = TAG + "$hot_line";

	private TextView msgTextView;
	/**
	 * Running total changed only by Msg events; types 0, -1 and -2 reset it to zero.
	 */
	private int messageCount;
	private TextView mNickname;
	/**
	 * Certification prompt from checkAndCertification, kept so later taps on gated entries can
	 * dismiss it before navigating or showing a new one.
	 */
	private Dialog dialog = null;
	private TextView mCertificateStatus;
	/**
	 * Original text colours of the status view, captured before any red override so the verified
	 * state can restore them.
	 */
	private ColorStateList mCertificateStatusColors;
	/**
	 * Request code passed to both evaluation screens, the questionnaire and the result page.
	 */
	public static final int REQUEST_CODE_CLIENT_EVALUATING = 600;
	private TextView intentionalNum;
	private TextView financialProductNum;
	private TextView financialerNum;
	private TextView financialersNum;
	private TextView evaluatingResult;
    private View root;

	public static MineFragment newInstance(){
		return new MineFragment();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so the onEventMainThread handlers
        // receive events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        // The view is built in onCreate with no parent, so all widget fields are bound before any
        // view callback and onCreateView only returns this root.
        root  = LayoutInflater.from(getActivity()).inflate(R.layout.mine_fragment, null);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a logged-in user the login screen opens with Type 500 and the host activity is
        // closed; the root is still returned because the fragment is still being created.
        if(getUserEntity() == null) {
            Intent intent = new Intent();
            intent.putExtra("Type", 500);
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        return root;
    }

    private void initView(){
		msgTextView = (TextView) root.findViewById(R.id.collect_numbers);
		mCertificateStatus = (TextView) root.findViewById(R.id.authentication_status);
		mCertificateStatusColors = mCertificateStatus.getTextColors();
		mCertificateStatus.setOnClickListener(this);
		root.findViewById(R.id.certificate_layout).setOnClickListener(this);
		mNoDataShowPic = (ImageView) root.findViewById(R.id.noData_ImageView);
		mNickname = (TextView) root.findViewById(R.id.nickname);
		root.findViewById(R.id.collect_View).setOnClickListener(this);
		root.findViewById(R.id.setting_layout).setOnClickListener(this);// 设置
		root.findViewById(R.id.myLcs_layout).setOnClickListener(this);
		root.findViewById(R.id.lcProduct_layout).setOnClickListener(this);
		root.findViewById(R.id.ddhsz).setOnClickListener(this);
		root.findViewById(R.id.customer_layout).setOnClickListener(this);
		root.findViewById(R.id.callPhone_layout).setOnClickListener(this);
		root.findViewById(R.id.message_layout).setOnClickListener(this);
		root.findViewById(R.id.myshare).setOnClickListener(this);
		root.findViewById(R.id.head_img).setOnClickListener(this);
		root.findViewById(R.id.myOwnerProductorsLayout).setOnClickListener(this);
		root.findViewById(R.id.evaluatingContainer_View).setOnClickListener(this);
		((TextView)root.findViewById(R.id.telphone)).setText(SettingUtil.getHotLine(getActivity()));

		// The scroll view id comes from the me.panpf.pagerid R class rather than the app's own R;
		// changeView depends on this lookup finding the view.
		mContentScrollview = (ScrollView) root.findViewById(me.panpf.pagerid.R.id.scrollView);
		intentionalNum = (TextView) root.findViewById(R.id.intentionalNum);
		financialProductNum = (TextView) root.findViewById(R.id.financialProductNum);
		financialerNum = (TextView) root.findViewById(R.id.financialerNum);
		financialersNum = (TextView) root.findViewById(R.id.fin_numbers);
		evaluatingResult = (TextView) root.findViewById(R.id.evaluatingResult_TextView);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getUserEntity() != null){
			String nickName = getUserEntity().getNickName();
			// The greeting falls back from nickname to account to empty text; e.g. an empty
			// nickname with account "u1" gives "欢迎，u1".
			String welcome = "欢迎，" + (StringUtil.isEmpty(nickName) ? (getUserEntity().getAccount() != null ? getUserEntity().getAccount() : "") : nickName);
			mNickname.setText(welcome);
			// Real-name status "1" means verified; any other value, including null, shows the
			// unverified text in red.
			if("1".equals(getUserEntity().getRealNameStatus())){
				mCertificateStatus.setText("已实名认证");
				mCertificateStatus.setTextColor(mCertificateStatusColors);
			}else{
				mCertificateStatus.setText("未实名认证");
				mCertificateStatus.setTextColor(Color.parseColor("#D80000"));
			}
		}
		// 刷新数据
		MyRequest();
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.head_img:
                // 个人设置
                Navigator.GotoActivity(getActivity(), null, null, SettingActivity.class);
                break;

            case R.id.authentication_status:
            case R.id.certificate_layout:
                // 认证
                Navigator.GotoActivity(getActivity(), null, null, CertificationActivity.class);
                break;

            // MyCollectAndShareActivity gets which=6 here and which=7 from the share entry, so one
            // activity class serves both entries.
            case R.id.collect_View:
                // 我的收藏
                Navigator.GotoActivity(getActivity(), new String[]{"which"}, new Object[]{6},
                        MyCollectAndShareActivity.class);

                break;

            case R.id.setting_layout:
                // 设置
                Navigator.GotoActivity(getActivity(), null, null, SettingActivity.class);
                break;

            case R.id.myLcs_layout:
                // 理财顾问
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(getUserEntity() == null){
                    return;
                }
                if (!"1".equals(getUserEntity().getRealNameStatus())) {
                    checkAndCertification();
                } else {
                    Navigator.GotoActivity(getActivity(), null, null,
                            MyFinancialAdviserActivity.class);

                }
                break;

            case R.id.myOwnerProductorsLayout:
                // 我的持有产品
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(getUserEntity() == null){
                    return;
                }
                if (!"1".equals(getUserEntity().getRealNameStatus())) {
                    checkAndCertification();
                } else {
                    Navigator.GotoActivity(getActivity(), null, null,
                            MyHoldProductActivity.class);

                }
                break;
            case R.id.ddhsz:
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(getUserEntity() == null){
                    return;
                }
                if (!"1".equals(getUserEntity().getRealNameStatus())) {
                    checkAndCertification();
                } else {
                   mNavigator.navigateOtherOrderActivity(getActivity());
                }
                break;

            case R.id.customer_layout:
                // 意向客户
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(getUserEntity() == null){
                    return;
                }
                if (!"1".equals(getUserEntity().getRealNameStatus())) {
                    checkAndCertification();
                } else {
                    // IntentionalCustomerActivity opens with which=1 here and with which=2 from
                    // the product entry.
                    Navigator.GotoActivity(getActivity(),
                            new String[] { "which" },
                            new Object[] { 1 },
                            IntentionalCustomerActivity.class);


                }
                break;

            case R.id.lcProduct_layout:
                // 理财产品
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(getUserEntity() == null){
                    return;
                }
                if (!"1".equals(getUserEntity().getRealNameStatus())) {
                    checkAndCertification();
                } else {
                    Navigator.GotoActivity(getActivity(),
                            new String[] { "which" },
                            new Object[] { 2 },
                            IntentionalCustomerActivity.class);

                }
                break;
            case R.id.message_layout:
                // 消息中心
                Navigator.GotoActivity(getActivity(), null, null, MessageCenterActivity.class);
                break;
            case R.id.myshare:
                // 我的分享
                Navigator.GotoActivity(getActivity(), new String[]{"which"}, new Object[]{7},
                        MyCollectAndShareActivity.class);

                break;

            case R.id.callPhone_layout:
                // 拨打客服电话
                String hotLine = SettingUtil.getHotLine(getActivity());
                showDialog(TAG_SHOW_DIALOG_HOT_LINE,
                        getString(R.string.hot_line_tip, hotLine),
                        getString(R.string.cancel),
                        getString(R.string.call),
                        hotLine);
                break;
            case R.id.evaluatingContainer_View:{
                // A risk ID stored as a tag by newMyOrderMsg means an evaluation exists, so the
                // result page opens with that ID and the shown risk name and message; without one
                // the questionnaire starts.
                if (evaluatingResult.getTag(R.id.value) != null) {
                    String id = evaluatingResult.getTag(R.id.value).toString();
                    String riskName = evaluatingResult.getText().toString();
                    String riskMessage = evaluatingResult.getTag(R.id.message) != null ? evaluatingResult.getTag(R.id.message).toString() : "";
                    mNavigator.navigateEvaluatingContainerResultActivity(getActivity(), id,
                            "/m_style/static/memberRiskQuestionnaireAPP.html", riskName, riskMessage,
                            getUserId(), false, null, REQUEST_CODE_CLIENT_EVALUATING);
                }else {
                    navigatorRiskEvaluating("/m_style/static/memberRiskQuestionnaireAPP.html");
                }
            }
                break;
			default:
                break;
        }

    }

    public void navigatorRiskEvaluating(String link) {
        mNavigator.navigateEvaluatingContainerActivity(getActivity(), getString(R.string.risk_evaluating), link,
                getUserId(), false, false, null, REQUEST_CODE_CLIENT_EVALUATING);
    }

    private ImageView mNoDataShowPic;
	private ScrollView mContentScrollview;
	/**
	 * Shows either the no-data picture or the content scroll view, never both.
	 */
	private void changeView(boolean isNoData) {
		if (isNoData) {
			mNoDataShowPic.setVisibility(View.VISIBLE);
			mContentScrollview.setVisibility(View.GONE);
		} else {
			mNoDataShowPic.setVisibility(View.GONE);
			mContentScrollview.setVisibility(View.VISIBLE);
		}
	}

	private void MyRequest(){
		startAppLoadingAnim();
		// Called from onResume, onHiddenChanged and the RefreshUi event, so every return to the
		// page reloads the counts.
		MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/my_statis_data", new String[]{"memberID"}, new String[]{getUserId()}, true);
		GsonRequest<MineModel> request = new GsonRequest<MineModel>(postEntity,
				MineModel.class, new Response.Listener<MineModel>() {
			@Override
			public void onResponse(MineModel model) {
				stopAppLoadingAnim();
				try {
					// Only flag 1 updates the screen; any other flag leaves the current views and
					// visibility unchanged once the loading animation stops.
					if(model.getFlag() == 1){
						MineModel.JsonDataBean jsonData = model.getJsonData();
						if(jsonData != null){
							changeView(false);
							newMyOrderMsg(jsonData);
						}else{
							changeView(true);
						}
					}
				} catch (Exception e) {
					// Any exception while reading the model, such as a null model, shows a
					// parse-error toast and the no-data picture.
					e.printStackTrace();
					SimpleToast.showToastShort(getActivity(), "解析数据异常");
					stopAppLoadingAnim();
					changeView(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server failures fall back to the no-data picture.
				changeView(true);
				stopAppLoadingAnim();
			}
		});
		mApi.addToRequestQueue(request, "MineFragment");
	}

	private void newMyOrderMsg(MineModel.JsonDataBean mlist) {
		// Missing counts show "0", except the planner count, which shows empty text.
		intentionalNum.setText(mlist.getIntentNum() != null ? mlist.getIntentNum() : "0");
		financialProductNum.setText(mlist.getOrderProNum() != null ? mlist.getOrderProNum() : "0");
		financialerNum.setText(mlist.getOrderSucNum() != null ? mlist.getOrderSucNum() : "0");
		msgTextView.setText(mlist.getFavorNum() != null ? mlist.getFavorNum() : "0");
		financialersNum.setText(mlist.getFinanPlaNum() != null ? mlist
				.getFinanPlaNum() : "");
		// Risk ID and message are stored on the result view as tags for the evaluation tap in
		// onClick; a null ID makes that tap start the questionnaire.
		evaluatingResult.setTag(R.id.value,mlist.getRiskID());
		evaluatingResult.setTag(R.id.message, mlist.getRiskMessage());
		if(!StringUtil.isEmpty(mlist.getRiskName())) {
			evaluatingResult.setText(mlist.getRiskName());
		}else{
			evaluatingResult.setText("");
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted RefreshUi; only events with the
	 * refresh flag set reload the data.
	 */
	public void onEventMainThread(RefreshUi event) {
		if (event != null && event.isRefreshUi()) {
			MineRequest();
		}
	}


	public void onEventMainThread(Msg event) {// 注册接收方法
		if(event != null){
			LogUtils.LOGE("Msg", "event");
			// The count is added before the type check, so for types 0, -1 and -2 it is discarded;
			// e.g. a total of 3 plus an event of count 2 and type 0 ends at 0, while type 1 leaves
			// 5.
			messageCount = messageCount + event.getCount();
			int type = event.getType();
			if(type == 0){
				messageCount = 0;
				// Each reset type also zeroes a stored counter under its own preference key.
				PreferencesUtils.putInt(getActivity(), "IntentionalCustomerActivity", 0);
			}else if(type == -1){
				messageCount = 0;
				PreferencesUtils.putInt(getActivity(), "MyFinancialAdviserActivity", 0);
			}else if(type == -2){
				PreferencesUtils.putInt(getActivity(), "MyOrderActivity", 0);
				messageCount = 0;
			}
		}
	}

	/**
	 * 是否认证
	 * 
	 */
	private void checkAndCertification() {
		// Passes this fragment as the choose listener, so the user's choice arrives in
		// onClickItem; the returned dialog is kept so it can be dismissed later.
		dialog = ActionSheet.showTipsDialogs(getActivity(), getResources().getString(R.string.job_tips6),getResources().getString(R.string.job_tips2), getResources()
				.getString(R.string.job_tips5), this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			MyRequest();
		}
	}

	private void MineRequest(){
		MyRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClickItem(int which) {
		if (which == 0) {
			// 认证
			Navigator.GotoActivity(getActivity(), null, null,
					CertificationActivity.class);
		}
	}


    @Override
    public void doNegativeClick(String tag, String param) {
        SystemUtil.call(getActivity(), param);
    }

    @Override
    public void doPositiveClick(String tag, String param) {

    }

}
