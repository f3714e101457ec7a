/*
 * Runs the final step of password recovery: the user picks a new password and submits it with the
 * account and code received from the earlier screen. Two watched fields keep trimmed copies of the
 * entries. The next button is enabled only while both are non-empty, equal and at least six
 * characters. On tap, validatePass checks again and a POST is sent. A flag of 1 moves on to
 * LoginActivity. A help link offers a dialog whose click callback dials the hotline.
 */
package com.evnovik.bestwealth.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PatternUtil;
import com.evnovik.bestwealth.util.SettingUtil;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.SystemUtil;

public class ForgotPassModifyActivity extends BaseActivity implements
		View.OnClickListener, SimpleDialogFragment.OnDialogClickListener {
	public static final String TAG = LogUtils
			.makeLogTag(ForgotPassModifyActivity.class);

	/**
	 * Queue tag for the reset request; the request itself is also stored in mModifyRequest.
	 */
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";

	/**
	 * Dialog tag for the hotline prompt, passed to showDialog.
	 */
	public static final String TAG_SHOW_DIALOG_HOT_LINE = TAG + "$hot_line";

	private MyProjectApi mApi;
	private EditText mPassEditText;
	private EditText mPassEditText2;
	private String mPass;
	private String mPass2;
	private View mNextStepView;
	/**
	 * Holds either the phone or the account name, depending on the mobileOrId extra read in
	 * onCreate.
	 */
	private String mPhone;
	private String mCode;
	private Request<?> mModifyRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pass_modify_activity);
		mApi = MyProjectApi.getInstance(this);
		// ************_初始化_***************
		TextView titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.reset_psw);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.call_us).setOnClickListener(this);
		// ************_获取手机号和验证码_***************
		Intent intent = getIntent();
		// If the flag is absent it defaults to false, and the value is read from "name" instead of
		// "Phone".
		boolean i = intent.getBooleanExtra("mobileOrId", false);
		if (i == true) {// 获取手机号和验证码
			mPhone = intent.getStringExtra("Phone");
			mCode = intent.getStringExtra("code");
		} else { // 获取账号和验证码
			mPhone = intent.getStringExtra("name");
			mCode = intent.getStringExtra("code");
		}
		// ************_绑定EditText_***************
		mPassEditText = (EditText) findViewById(R.id.pass_EditText1);
		mPassEditText2 = (EditText) findViewById(R.id.pass2_EditText);
		mPassEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
				// Trimmed before storing, so leading or trailing spaces never reach the request.
				mPass = sequence.toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				enableNextStep();
			}
		});
		// ************_对mPassEditText加焦点监听_*****************
		mPassEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focus) {

				// Feedback appears only on losing focus, not on each keystroke.
				if (focus == false) {
					String pass1 = mPassEditText.getText().toString().trim();
					if (pass1.length() < 6) {
						SimpleToast.showToastShort(ForgotPassModifyActivity.this,
								"密码输入有误，请输入6-18位字符");
					} else {
						// The trimmed entry is compared with the other field's raw text, and only
						// once that field has content.
						if (!pass1.equals(mPassEditText2.getText().toString())
								&& mPassEditText2.getText().toString().length() > 0) {
							SimpleToast.showToastShort(ForgotPassModifyActivity.this,
									R.string.two_pass_not_equal);

						}
					}

				}

			}
		});
		mPassEditText2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
				mPass2 = sequence.toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				enableNextStep();
			}
		});
		mPassEditText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focus) {

				if (focus == false) {
					// Mirrors the first field's focus check, with the two fields' roles swapped.
					String pass2 = mPassEditText2.getText().toString().trim();
					if (pass2.length() < 6) {
						SimpleToast.showToastShort(ForgotPassModifyActivity.this,
								"密码输入有误，请输入6-18位字符");
					} else {
						if (!pass2.equals(mPassEditText.getText().toString())
								&& mPassEditText.getText().toString().length() > 0) {
							SimpleToast.showToastShort(ForgotPassModifyActivity.this,
									R.string.two_pass_not_equal);

						}
					}

				}

			}
		});
		// ************_初始化下一步按钮_***************
		mNextStepView = findViewById(R.id.nextStep_TextView);
		mNextStepView.setOnClickListener(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper
				.sendScreenView("https://www.sample-host.example/other");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.call_us:
			// The hotline number is passed as the dialog's extra string and later returned to the
			// click callback.
			String hotLine = SettingUtil.getHotLine(this);
			showDialog(TAG_SHOW_DIALOG_HOT_LINE,
					getString(R.string.hot_line_tip, hotLine),
					getString(R.string.cancel), getString(R.string.call),
					hotLine);
			break;
		case R.id.nextStep_TextView:
			// Rechecks the pattern rules, which enableNextStep does not apply.
			if (mNextStepView.isEnabled() && validatePass()) {
				// The loading indicator is keyed by TAG; both response paths and onDestroy dismiss
				// it with the same key.
				showLoading(TAG, R.string.authenticating);
				postModify();

			}
			break;
		}
	}

	/**
	 * 分别对登录密码，密码重复进行validate show tips
	 */
	public boolean validatePass() {
		// Checks run in order (empty, pattern, match), so only the first problem found is shown.
		if (StringUtil.isEmpty(mPass)) {
			SimpleToast.showToastShort(this, R.string.hit_input_pass);
			return false;
		} else {
			if (!PatternUtil.isPassword(mPass)) {
				SimpleToast.showToastShort(this, "请输入6-18位数字、字母或符号，区分大小写");
				return false;
			} else {
				if (!mPass.equals(mPass2)) {

					SimpleToast.showToastShort(this, R.string.two_pass_not_equal);
					return false;
				} else {
					return true;
				}
			}
		}
	}

	// 判断登录密码，密码重复是否为空，相等，然后决定是否显示下一步
	private void enableNextStep() {
		// For example, "abc123" in both fields enables the button, while "abc12" in both or
		// "abc123" against "abc124" disables it.
		mNextStepView.setEnabled(!StringUtil.isEmpty(mPass)
				&& !StringUtil.isEmpty(mPass2) && mPass.equals(mPass2)
				&& mPass.length() >= 6);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a reset still in flight so its callbacks do not run after the screen is gone.
		if (mModifyRequest != null) {
			mModifyRequest.cancel();
		}
		dismissLoading(TAG);
	}

	public void postModify() {
		ValidResponse response = new ValidResponse();
		ValidError errorListener = new ValidError();
		// Both copies of the password are sent along with the account and the code.
		MyProjectApi.PostEntity postEntity = mApi.postForgetPassword(mPhone, mCode,
				mPass, mPass2);

		GsonRequest<BasicModel.Result> loginRequest = new GsonRequest<BasicModel.Result>(
				Request.Method.POST, postEntity.getUrl(),postEntity.getParam(),
				BasicModel.Result.class, response, errorListener);
		mModifyRequest = loginRequest;
		mApi.addToRequestQueue(loginRequest, TAG_REQUEST_CANCEL_1);
	}

	/**
	 * Inner, non-static classes, so they call the activity's methods directly without a null
	 * check.
	 */
	public class ValidError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(final VolleyError error) {
			try {
				// The indicator is dismissed before the toast, so the user is not left behind a
				// spinner.
				dismissLoading(TAG);
				SimpleToast.showToastShort(getApplicationContext(),
						R.string.pass_update_failed);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public class ValidResponse implements Response.Listener<BasicModel.Result> {

		@Override
		public void onResponse(final BasicModel.Result response) {
			try {
				dismissLoading(TAG);
				// A missing data body throws, and the catch below shows the same failure message.
				int flag = response.getDataBody().getFlag();
				if (flag == 1) {
					SimpleToast.showToastPic(getApplicationContext(), "修改成功");
					Intent i = new Intent();
					i.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(i);// 跳转到LoginActivity
				} else if (flag == 6) {
					SimpleToast.showToastShort(getApplicationContext(),
							"该手机号码未注册，请输入您注册时手机号码");
				} else {
					SimpleToast.showToastShort(getApplicationContext(),
							R.string.pass_update_failed);
				}
			} catch (Exception e) {
				SimpleToast.showToastShort(getApplicationContext(),
						R.string.pass_update_failed);
				e.printStackTrace();
			}
		}

	}

	/**
	 * The positive button does nothing.
	 */
	@Override
	public void doPositiveClick(String tag, String paramString) {
	}

	/**
	 * Dials the string given to showDialog, which is the hotline number.
	 */
	@Override
	public void doNegativeClick(String tag, String paramString) {
		SystemUtil.call(this, paramString);
	}

}
