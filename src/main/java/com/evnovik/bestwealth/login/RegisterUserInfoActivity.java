/*
 * Collects the first registration step: phone number, verification code, password and an optional
 * referrer phone. It checks the code with the server before moving on. TextWatchers copy each
 * field's trimmed text into mName, mCode, mPass and mReferrer, which every later step reads.
 * Sending a code validates the phone, starts a 60-second IdentifyingCountDownTimer and calls
 * getCode. The next-step view runs validateInput and then getValidCode under a loading indicator,
 * and on a success flag forwards the four values to RegisterIndustryActivity.
 */
package com.evnovik.bestwealth.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.CodeModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.CountDownTimer;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PatternUtil;
import com.evnovik.bestwealth.util.StringUtil;

import java.lang.ref.WeakReference;

@SuppressWarnings("unchecked")
public class RegisterUserInfoActivity extends BaseActivity implements View.OnClickListener, ActionSheet.OnchooseItemListener {
	public static final String TAG = LogUtils.makeLogTag(RegisterUserInfoActivity.class);
	/**
	 * Request tags: the first for the send-code request, the second for the verification request.
	 */
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
	public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";
	private MyProjectApi mApi;
	/**
	 * The send view and the countdown label swap visibility while the timer runs.
	 */
	private TextView mSendIdentifyingTextView, mCountdownTextView;
	private IdentifyingCountDownTimer mTimer;
	private EditText mPassEditText;
	/**
	 * Trimmed copies of the inputs, updated on every edit; each stays null until its field is
	 * first edited.
	 */
	private String mName, mCode, mPass, mReferrer;
	private CheckBox mAgreeCheckBox;
	private View mNextStepView;
	private ImageView mWatchPassImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user_info_activity);
		mApi = MyProjectApi.getInstance(this);
		TextView title = (TextView) findViewById(R.id.title_content);
		title.setText(R.string.register_new_user);
		findViewById(R.id.back).setOnClickListener(this);
		mSendIdentifyingTextView = (TextView) findViewById(R.id.sendIdentifying_TextView);
		mSendIdentifyingTextView.setOnClickListener(this);
		mCountdownTextView = (TextView) findViewById(R.id.countdown_TextView);
		mPassEditText = (EditText) findViewById(R.id.pass_EditText);
		mWatchPassImageView = (ImageView) findViewById(R.id.watchPass_ImageView);
		mWatchPassImageView.setOnClickListener(this);
		// The tag records whether the password is shown. It must start as a Boolean because the
		// toggle casts it and unboxes it.
		mWatchPassImageView.setTag(Boolean.FALSE);
		EditText nameEditText = (EditText) findViewById(R.id.name_EditText);
		EditText codeEditText = (EditText) findViewById(R.id.code_EditText);
		EditText referrerEditText = (EditText) findViewById(R.id.referrer_EditText);
		// mName holds the phone number that the send-code and verify requests use.
		nameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				//输入完后
				mName = charSequence.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		codeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				//输入后
				mCode = charSequence.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		mPassEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				//输入后
				mPass = charSequence.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// The referrer is optional; validateInput checks it only when it is non-empty.
		referrerEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//输入后
				mReferrer = s.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mAgreeCheckBox = (CheckBox) findViewById(R.id.userProtocol_CheckBox);
		mAgreeCheckBox.setOnClickListener(this);
		mNextStepView = findViewById(R.id.nextStep_TextView);
		// Its enabled state is changed only by enableNextStep, which follows the agreement
		// checkbox.
		mNextStepView.setOnClickListener(this);
		findViewById(R.id.userProtocol_TextView).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.sendScreenView("https://www.app.example/other");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.nextStep_TextView:
				// Both the enabled state and every field check must pass. The loading indicator
				// shown here is dismissed in ValidResponse or ValidError.
				if (mNextStepView.isEnabled() && validateInput()) {
					showLoading(TAG, R.string.authenticating);
					getValidCode();
				}
				break;
			case R.id.sendIdentifying_TextView:
				//获取验证码
				if (StringUtil.isEmpty(mName)) {
					SimpleToast.showToastShort(this, R.string.hit_input_phone);
				} else if (!mName.matches("[1]\\d{10}")) {
					SimpleToast.showToastShort(this, "请填写正确的手机号码");
					return;
				} else {
					// Hiding the send view stops another tap from starting a second timer and
					// request until onFinish shows it again.
					mSendIdentifyingTextView.setVisibility(View.INVISIBLE);
					mCountdownTextView.setVisibility(View.VISIBLE);
					// Counts 60000 ms in 1000 ms steps; each tick fills the format string with
					// whole seconds left, e.g. 45300 ms shows 45.
					mTimer = new IdentifyingCountDownTimer(this, getString(R.string.register_wait_for_get), 60000, 1000);
					mTimer.start();
					// The request is sent after the countdown starts, so a failure only shows a
					// toast and does not bring the send view back early.
					getCode();
				}
				break;
			case R.id.userProtocol_TextView:
				Intent userProtocolActivity = new Intent();
				userProtocolActivity.setClass(this, UserProtocolActivity.class);
				startActivity(userProtocolActivity);
				// Passing 0 and 0 turns off the transition animation.
				overridePendingTransition(0, 0);
				break;
			case R.id.userProtocol_CheckBox:
				enableNextStep();
				break;
			case R.id.watchPass_ImageView:
				// A tag of true means the password is visible, so a tap masks it again; false
				// reveals it as plain text.
				if((Boolean)mWatchPassImageView.getTag()) {
					mWatchPassImageView.setTag(false);
					mWatchPassImageView.setImageResource(R.drawable.ic_register_pass_nor);
					mPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					mWatchPassImageView.setTag(true);
					mWatchPassImageView.setImageResource(R.drawable.ic_register_pass_sel);
					mPassEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				final Editable editable = mPassEditText.getText();
				// Moves the cursor to the end of the text after the display mode changes.
				Selection.setSelection(editable, editable.length());
				break;
			default:
				break;
		}
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and clears any loading indicator still showing if the screen closes
		// mid-request.
		stopTimer();
		dismissLoading(TAG);
	}

	/**
	 * 是否可以点击"下一步"
	 */
	public void enableNextStep() {
		// Mirrors the checkbox: checked enables the next step, unchecked disables it.
		if (mAgreeCheckBox.isChecked()) {
			mNextStepView.setEnabled(true);
		} else {
			mNextStepView.setEnabled(false);
		}
	}

	public void getCode() {
		CodeResponse mResponseListener = new CodeResponse();
		CodeError mErrorListener = new CodeError();
		// The phone is whatever mName holds at the time of the tap; the same "3" argument is
		// passed to getValidCode.
		MyProjectApi.GetEntity mGetEntity = mApi.getCreatCode("3", mName);
		GsonRequest<CodeModel.Result> mRequest = new GsonRequest<>(Request.Method.GET, mGetEntity.getUrl(), CodeModel.Result.class, mResponseListener, mErrorListener);
		mApi.addToRequestQueue(mRequest, RegisterUserInfoActivity.TAG_REQUEST_CANCEL_1);
	}

	public void getValidCode() {
		ValidResponse mResponseListener = new ValidResponse();
		ValidError mErrorListener = new ValidError();
		// Argument order differs from getCreatCode: the phone comes first, then "3", then the
		// entered code.
		MyProjectApi.GetEntity mGetEntity = mApi.getValidCode(mName, "3", mCode);
		GsonRequest<CodeModel.Result> mRequest = new GsonRequest<>(Request.Method.GET, mGetEntity.getUrl(), CodeModel.Result.class, mResponseListener, mErrorListener);
		mApi.addToRequestQueue(mRequest, RegisterUserInfoActivity.TAG_REQUEST_CANCEL_2);
	}

	/**
	 * 校验输入的数据是否有效
	 */
	public boolean validateInput() {
		// Checks run in order and stop at the first failure with one toast, so the user sees one
		// problem at a time; phone, code and password are all required.
		if (StringUtil.isEmpty(mName)) {//先判断用户名是否为空
			SimpleToast.showToastShort(this, R.string.hit_input_phone);
			return false;
		} else if (!mName.matches("[1]\\d{10}")) {//判断是否符合正则表达式
			SimpleToast.showToastShort(this, "请填写正确的手机号码");
			return false;
		} else if (StringUtil.isEmpty(mCode)) {//判断是否为空
			SimpleToast.showToastShort(this, R.string.hit_input_identifying_code);
			return false;
		} else if (StringUtil.isEmpty(mPass)) {
			SimpleToast.showToastShort(this, R.string.hit_input_pass);
			return false;
		} else if (!PatternUtil.isPassword(mPass)) {
			SimpleToast.showToastShort(this, "请输入6-18位数字、字母或符号，区分大小写");
			return false;
		} else if (!StringUtil.isEmpty(mReferrer) && !mReferrer.matches("[1]\\d{10}")) {
			SimpleToast.showToastShort(this, "推荐人的手机号码不正确");
			return false;
		}
		return true;
	}

	@Override
	public void onClickItem(int position) {
		// Callback from the ActionSheet shown for flag 10. Position 0 opens password recovery and
		// closes this screen; any other position does nothing.
		if (position == 0) {
			startActivity(new Intent(this, ForgotPassIdentifyingCodeActivity.class));
			finish();
		}
	}

	/**
	 * Static with a weak reference so a running countdown does not keep a destroyed activity
	 * alive; each callback fetches the activity again and skips the work once it is gone.
	 */
	public static class IdentifyingCountDownTimer extends CountDownTimer {
		private WeakReference<RegisterUserInfoActivity> mActivityReference;
		private String mTitle;

		private IdentifyingCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public IdentifyingCountDownTimer(RegisterUserInfoActivity activity, final String title, long millisInFuture, long countDownInterval) {
			this(millisInFuture, countDownInterval);
			mActivityReference = new WeakReference<>(activity);
			mTitle = title;
		}

		@Override
		public void onTick(final long millisUntilFinished) {
			final RegisterUserInfoActivity activity = mActivityReference.get();
			if (null == activity) {
				return;
			}
			// mTitle is a format string with one numeric slot for the seconds left.
			activity.mCountdownTextView.setText(String.format(mTitle, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			final RegisterUserInfoActivity activity = mActivityReference.get();
			if (null == activity) {
				// With the activity gone, there is no view left to update.
				cancel();
				return;
			}
			activity.mCountdownTextView.setVisibility(View.GONE);
			activity.mSendIdentifyingTextView.setVisibility(View.VISIBLE);
			// The send view comes back with a retry label so another code can be requested.
			activity.mSendIdentifyingTextView.setText("重新获取");
		}
	}

	public class CodeResponse implements Response.Listener<CodeModel.Result> {
		@Override
		public void onResponse(CodeModel.Result result) {
			try {
				int flag = result.getDataBody().getFlag();
				// Only flag 0 is reported; any other flag passes silently, and a parsing exception
				// is only logged.
				if (flag == 0) {
					SimpleToast.showToastShort(getApplicationContext(), R.string.identifying_code_send_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class CodeError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				// In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
				// first to get its own message. Other errors, such as timeouts or server errors,
				// show nothing.
				if (error instanceof NoConnectionError) {
					SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
				} else if (error instanceof NetworkError) {
					SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class ValidResponse implements Response.Listener<CodeModel.Result> {
		@Override
		public void onResponse(CodeModel.Result result) {
			try {
				// Dismissed first, so every flag leaves no loading indicator.
				dismissLoading(TAG);
				int flag = result.getDataBody().getFlag();
				// Flag 1 forwards all four inputs to RegisterIndustryActivity; this screen is not
				// finished, so it stays below the new one.
				if (flag == 1) {
					final Intent intent = new Intent();
					intent.setClass(RegisterUserInfoActivity.this, RegisterIndustryActivity.class);
					intent.putExtra("Name", mName);
					intent.putExtra("Code", mCode);
					intent.putExtra("Pass", mPass);
					intent.putExtra("Referrer", mReferrer);
					startActivity(intent);
				} else if (flag == 0) {
					SimpleToast.showToastShort(getApplication(), R.string.identifying_code_error);
				} else if (flag == 7) {
					SimpleToast.showToastShort(getApplication(), "验证码已过期");
				} else if (flag == 8) {
					SimpleToast.showToastShort(getApplication(), "您输入的验证码有误，请重新输入");
				} else if (flag == 11) {
					SimpleToast.showToastShort(getApplication(), "您的手机号码为示例平台注销账户，如需激活，请拨打400-000-0000");
				} else if (flag == 10) {
					// Flag 10 opens a two-button sheet, and its choice comes back through
					// onClickItem.
					ActionSheet.showTipsDialogs(RegisterUserInfoActivity.this, "该号码已经注册\n 您可以找回密码或重新登录", "取消", "找回密码",RegisterUserInfoActivity.this);
				} else {
					// Any flag not listed above ends here, e.g. 5 shows the generic failure toast.
					SimpleToast.showToastShort(getApplication(), "注册失败");
				}
			} catch (Exception e) {
				try {
					// Repeated because the exception may have come before the first call; its own
					// try stops a second failure from escaping.
					dismissLoading(TAG);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}

	public class ValidError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				// Loading is cleared for every error type, and only connection and network errors
				// add a toast.
				dismissLoading(TAG);
				if (error instanceof NoConnectionError) {
					SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
				} else if (error instanceof NetworkError) {
					SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
