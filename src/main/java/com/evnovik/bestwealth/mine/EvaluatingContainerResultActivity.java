/*
 * Shows the risk type name and optional message from the questionnaire and decides where the user
 * goes next. onCreate reads the extras written by getCallingIntent. In self mode the ok button's
 * label and action depend on login state and realNameStatus: "0" leads to real-name certification,
 * "1" to the main screen through the forwarded mainIntent, and no login to the login screen.
 * Restart reopens the questionnaire for a result; if it comes back with RESULT_OK, this screen
 * finishes so that only the newer result screen remains.
 */
package com.evnovik.bestwealth.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.util.StringUtil;

/**
 * 测评结果页
 *
 */
public class EvaluatingContainerResultActivity extends BaseActivity implements View.OnClickListener {

	protected static final String INTENT_EXTRA_PARAM_ID = "Id";
	protected static final String INTENT_EXTRA_PARAM_URL = "Url";
	protected static final String INTENT_EXTRA_PARAM_TYPE_NAME = "Type_Name";
	protected static final String INTENT_EXTRA_PARAM_MESSAGE= "Message";
	protected static final String INTENT_EXTRA_PARAM_CLIENT_ID = "Client_Id";
	protected static final String INTENT_EXTRA_PARAM_IS_SELF = "Is_Self";
	protected static final String INTENT_EXTRA_PARAM_MAIN_INTENT = "Main_Intent";
	private String riskID;
	private String riskQuestionaireUrl;
	private String riskTypeName;
	private String riskMessage;
	private String clientId;
	private boolean isSelf;
	private Intent mainIntent;
	private TextView resultTextView;
	private TextView descriptionTextView;
	private TextView okTextView;
	private TextView restartTextView;

	/**
	 * Keys must match the ones onCreate reads; Id is already a String here, as the questionnaire
	 * screen converts it before calling.
	 */
	public static Intent getCallingIntent(Context context,String Id,String Url,String Type_Name,String Message,
										  String clientId,boolean isSelf,Intent mainIntent) {
		Intent intent = new Intent(context, EvaluatingContainerResultActivity.class);
		intent.putExtra(INTENT_EXTRA_PARAM_ID, Id);
		intent.putExtra(INTENT_EXTRA_PARAM_URL, Url);
		intent.putExtra(INTENT_EXTRA_PARAM_TYPE_NAME, Type_Name);
		intent.putExtra(INTENT_EXTRA_PARAM_MESSAGE, Message);
		intent.putExtra(INTENT_EXTRA_PARAM_CLIENT_ID,clientId);
		intent.putExtra(INTENT_EXTRA_PARAM_IS_SELF,isSelf);
		intent.putExtra(INTENT_EXTRA_PARAM_MAIN_INTENT, mainIntent);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluating_container_result_activity);
		Intent intent = getIntent();
		riskID = intent.getStringExtra(INTENT_EXTRA_PARAM_ID);
		riskQuestionaireUrl = intent.getStringExtra(INTENT_EXTRA_PARAM_URL);
		riskTypeName = intent.getStringExtra(INTENT_EXTRA_PARAM_TYPE_NAME);
		riskMessage = intent.getStringExtra(INTENT_EXTRA_PARAM_MESSAGE);
		clientId =intent.getStringExtra(INTENT_EXTRA_PARAM_CLIENT_ID);
		isSelf =intent.getBooleanExtra(INTENT_EXTRA_PARAM_IS_SELF,false);
		mainIntent = intent.getParcelableExtra(INTENT_EXTRA_PARAM_MAIN_INTENT);

		findViewById(R.id.back).setOnClickListener(this);
		resultTextView = (TextView) findViewById(R.id.result_TextView);
		descriptionTextView = (TextView) findViewById(R.id.description_TextView);
		okTextView = (TextView) findViewById(R.id.ok_TextView);
		restartTextView = (TextView) findViewById(R.id.restart_TextView);
		resultTextView.setText(riskTypeName);
		if (StringUtil.isEmpty(riskMessage)) {
			// INVISIBLE rather than GONE, so the layout keeps the description's space even when
			// there is no message.
			descriptionTextView.setVisibility(View.INVISIBLE);
		}else {
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(riskMessage);
		}
		okTextView.setOnClickListener(this);
		restartTextView.setOnClickListener(this);
		if (isSelf) {
			findViewById(R.id.back).setVisibility(View.INVISIBLE);
			// If the user is logged in but realNameStatus is neither "0" nor "1", or no one is
			// logged in, the ok label keeps its layout default.
			if(!needToLogin()) {
				String realNameStatus = getUserEntity().getRealNameStatus();
				if("0".equals(realNameStatus)) {
					okTextView.setText(R.string.go_real_name);
				} else if("1".equals(realNameStatus)) {
					okTextView.setText(R.string.select_product);
				}
			}
		}else{
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			okTextView.setText(R.string.i_have_known);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Self mode blocks the back key, so the user must leave through the ok or restart buttons.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSelf){
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.back) {
			finish();
		}else if(id == R.id.ok_TextView){
			if(isSelf) {
				//已登录
				if(!needToLogin()) {
					String realNameStatus = getUserEntity().getRealNameStatus();
					if("0".equals(realNameStatus)) {
						//跳去实名制认证
						mNavigator.navigateCertificationActivity(this,isSelf,mainIntent);
					} else if("1".equals(realNameStatus)) {
						//跳去产品列表
						mNavigator.navigateMainActivityByIntent(EvaluatingContainerResultActivity.this, mainIntent);
						finish();
					}
				} else {
					// Opens login with a request code; onActivityResult does not check the code,
					// so any RESULT_OK that comes back also closes this screen.
					mNavigator.navigateLogin(EvaluatingContainerResultActivity.this,0x12c);
				}
			}else{
				finish();
			}
		}else if(id == R.id.restart_TextView){
			// The close button is turned off for the repeated questionnaire, while isSelf and
			// mainIntent are passed along unchanged.
			mNavigator.navigateEvaluatingContainerActivity(this,getString(R.string.risk_evaluating)
					,riskQuestionaireUrl,clientId,false,isSelf,mainIntent,EvaluatingContainerActivity.REQUEST_CODE_CLIENT_EVALUATING);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes on RESULT_OK from any launched screen, for example the questionnaire after a
		// new result has already opened its own result page.
		if(resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

}
