/*
 * Runs the first step of password recovery: the user enters a phone number, gets a code by SMS and
 * submits it for checking. Tapping send first asks the server whether the account exists. Only a
 * flag of 2 from that call starts the 60-second countdown and requests a code. Tapping next shows
 * a blocking dialog and checks the code. A success flag opens ForgotPassModifyActivity with the
 * phone and code. The countdown and the code-related listeners hold the activity through weak
 * references, so they stop acting once it has been collected.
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

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.CodeModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.FocusDialog;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.CountDownTimer;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * Keeps the typed phone and code in fields so the request builders and callbacks read the latest
 * values without touching the views again.
 */
public class ForgotPassIdentifyingCodeActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = LogUtils
			.makeLogTag(ForgotPassIdentifyingCodeActivity.class);

	/**
	 * Queue tags: the first is used for the code-sending request and the second for the
	 * code-checking request.
	 */
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
	public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";

	/**
	 * Trimmed code text kept in step by the code field's watcher; it stays null until the first
	 * edit.
	 */
	private String mCode;
	private TextView mCountdownTextView;
	private TextView mSendIdentifyingTextView;
	/**
	 * Non-null only while a countdown runs; getCreateCode relies on this to refuse a second send
	 * before onFinish clears it.
	 */
	private IdentifyingCountDownTimer mTimer;
	private MyProjectApi mApi;
	private EditText mCodeEditText;
	private View mNextStepView;
	/**
	 * Starts empty rather than null, so the length check in onClick works before anything is
	 * typed.
	 */
	private String mPhone = "";
	private FocusDialog mValidDialog;
	/**
	 * Both requests are kept so onDestroy can cancel whichever is still in flight.
	 */
	private Request<?> mCheckRequest;
	private Request<?> mValidRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pass_identifying_code_activity);
		mApi = MyProjectApi.getInstance(this);
		// ************_Title_***************
		TextView titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.forgot_pass);
		findViewById(R.id.back).setOnClickListener(this);
		mSendIdentifyingTextView = (TextView) findViewById(R.id.sendIdentifying_TextView);
		mSendIdentifyingTextView.setOnClickListener(this);
		mCountdownTextView = (TextView) findViewById(R.id.countdown_TextView);
		// ************_绑定输入框TextWatcher_***************
		EditText phone_TextView = (EditText) findViewById(R.id.phone_TextView);
		mCodeEditText = (EditText) findViewById(R.id.code_EditText);
		phone_TextView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Stored untrimmed, so spaces count toward the eleven-character check in onClick.
				mPhone = editable.toString();
			}
		});

		mCodeEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
				// onTextChanged fires before afterTextChanged, so mCode is already current when
				// enableNextStep runs below.
				mCode = sequence.toString().trim();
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
		case R.id.sendIdentifying_TextView:
			// Anything of eleven or more characters passes; a longer or non-numeric entry is left
			// for the server to reject.
			if (("").equals(mPhone) || mPhone.length() < 11) {
				// 手机号格式错误
				SimpleToast.showToastShort(this, "请输入正确的手机号");
			} else {
				checkPhoneExit(mPhone);
			}
			break;
		case R.id.nextStep_TextView:
			// The button can be disabled while still receiving clicks, so its state is checked
			// again here.
			if (mNextStepView.isEnabled()) {
				// The dialog opens before the request is queued; ValidResponse and ValidError both
				// close it.
				showLoginDialog();
				getValidCode();
			}
			break;
		default:
			// Any other clicked view also closes the screen.
			finish();
			break;
		}
	}

	/***************************** 发送验证码 ***************************************************/
	private void getCreateCode() {
		// Prevents a second code request and a second timer while a countdown is already running.
		if (mTimer != null) {
			return;
		}
		mSendIdentifyingTextView.setVisibility(View.GONE);
		mCountdownTextView.setVisibility(View.VISIBLE);

		// Counts down 60000 ms in 1000 ms steps, replacing the send link with the countdown text
		// until onFinish swaps them back.
		mTimer = new IdentifyingCountDownTimer(this,
				getString(R.string.register_wait_for_get), 60 * 1000, 1000);
		mTimer.start();
	
		// The code request is queued only after the timer starts, so repeat taps are already
		// blocked by mTimer.
		getCode();
	}
	
	// 是否显示下一步
		public void enableNextStep() {
			// The button is enabled for any non-empty trimmed code; length and format are left to
			// the server.
			if (StringUtil.isEmpty(mCode)) {
				mNextStepView.setEnabled(false);
			} else {
				mNextStepView.setEnabled(true);
			}
		}
		
		/**
		 * 显示加载框
		 */
		private synchronized void showLoginDialog() {
			// Creates a new dialog only if none is showing, so a double tap does not stack two
			// dialogs.
			if (mValidDialog == null || !mValidDialog.isShowing()) {
		    	  mValidDialog = new FocusDialog(this, R.string.authenticating);
		    	  mValidDialog.show();
		      }
		}
		/**
		 * 隐藏加载框
		 */
		private synchronized void dismissLoginDialog() {
		  if (mValidDialog != null && mValidDialog.isShowing()) {
		      mValidDialog.dismiss();
		  }
		  // Cleared even when it was not showing, so the next showLoginDialog always builds a
		  // fresh one.
		  mValidDialog = null;
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks and drops pending network callbacks once the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mCheckRequest != null) {
			mCheckRequest.cancel();
		}
		if (mValidRequest != null) {
			mValidRequest.cancel();
		}
		dismissLoginDialog();
	}

	/**
	 * Static with a weak reference, so a running countdown does not keep a destroyed activity
	 * alive.
	 */
	private static class IdentifyingCountDownTimer extends CountDownTimer {

		private WeakReference<ForgotPassIdentifyingCodeActivity> mActivityReference;
		private String mTitle;

		private IdentifyingCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		IdentifyingCountDownTimer(
				ForgotPassIdentifyingCodeActivity activity, final String title,
				long millisInFuture, long countDownInterval) {
			this(millisInFuture, countDownInterval);
			mActivityReference = new WeakReference<ForgotPassIdentifyingCodeActivity>(
					activity);
			mTitle = title;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			final ForgotPassIdentifyingCodeActivity activity = mActivityReference
					.get();
			if (activity == null) {
				return;
			}
			// Integer division truncates, e.g. 59400 ms gives 59. mTitle must hold a format
			// specifier that accepts a long.
			activity.mCountdownTextView.setText(String.format(mTitle,
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			final ForgotPassIdentifyingCodeActivity activity = mActivityReference
					.get();
			if (activity == null) {
				// If the activity is gone there are no views to restore, so the timer just stops.
				this.cancel();
				return;
			}
			// Clearing mTimer lets the next tap on send start a new countdown.
			activity.mTimer = null;
			activity.mCountdownTextView.setVisibility(View.GONE);
			activity.mSendIdentifyingTextView.setVisibility(View.VISIBLE);
		}
	}

	/************************************* 获取验证码 ***********************************************/

	public void getCode() {
		ResponseListener response = new ResponseListener(this);
		ErrorListener errorListener = new ErrorListener();
		MyProjectApi.GetEntity getEntity = mApi.getCreatCode("1", mPhone);

		GsonRequest<CodeModel.Result> codeRequest = new GsonRequest<CodeModel.Result>(
				Request.Method.GET, getEntity.getUrl(), CodeModel.Result.class,
				response, errorListener);
		// Unlike the other two requests, this one is not stored, so onDestroy cannot cancel it
		// directly.
		mApi.addToRequestQueue(codeRequest, TAG_REQUEST_CANCEL_1);
	}

	private static class ResponseListener implements
			Response.Listener<CodeModel.Result> {

		private WeakReference<ForgotPassIdentifyingCodeActivity> activityWeakReference;

		private ResponseListener(
				ForgotPassIdentifyingCodeActivity activity) {
			activityWeakReference = new WeakReference<ForgotPassIdentifyingCodeActivity>(
					activity);
		}

		@Override
		public void onResponse(final CodeModel.Result response) {
			final ForgotPassIdentifyingCodeActivity activity = activityWeakReference
					.get();
			if (activity == null) {
				return;
			}
			try {
				// Only a flag of 0 gives feedback. Other flags are silent. A missing body raises
				// an exception, which is printed and ignored.
				int flag = response.getDataBody().getFlag();
				if (flag == 0) {
					SimpleToast.showToastShort(activity.getApplication(),
							R.string.identifying_code_send_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class ErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(final VolleyError error) {

		}
	}

	/****************************** 验证号码是否存在 ******************************************/
	private void checkPhoneExit(final String phone) {
		// Checks the typed phone as an account with verType "2" before any code is sent.
		MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/verify_account",
				new String[] { "account", "verType" },
				new String[] { phone, "2" }, true);

		GsonRequest<CodeModel.Result> codeRequest = new GsonRequest<CodeModel.Result>(
				postEntity, CodeModel.Result.class,
				new Response.Listener<CodeModel.Result>() {

					@Override
					public void onResponse(final CodeModel.Result response) {
						try {

							// This response reads its flag at the top level, while the other two
							// responses in this file read it from the data body.
							int flag = response.getFlag();
							String message = response.getMessage();
							// A flag of 2 means the account exists, so a code may be sent.
							if (flag == 2) {
								/** 该账号已经存在 */
								getCreateCode();
							} else if (flag == 1) {
								SimpleToast.showToastShort(
										getApplicationContext(),
										StringUtil.isEmpty(message) ? "该账号不存在"
												: message);
							} else {
								SimpleToast.showToastShort(
										getApplicationContext(), "服务器错误");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							// Only connection and network failures raise a toast; other Volley
							// errors pass silently.
							if (error instanceof NoConnectionError) {
								SimpleToast.showToastLong(
										getApplicationContext(),
										R.string.no_connection_error);

							} else if (error instanceof NetworkError) {
								SimpleToast.showToastLong(
										getApplicationContext(),
										R.string.network_error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		mApi.addToRequestQueue(codeRequest, "da");
		// Kept so onDestroy can cancel it even though it was queued under a different tag from the
		// class constants.
		mCheckRequest = codeRequest;
	}

	/*********************************** 验证验证码 ***************************************/
	public void getValidCode() {
		ValidResponse response = new ValidResponse(this);
		ValidError errorListener = new ValidError(this);
		// Sends the current phone and the trimmed code to be checked.
		MyProjectApi.GetEntity getEntity = mApi.getValidCode(mPhone, "1", mCode);

		GsonRequest<CodeModel.Result> codeRequest = new GsonRequest<CodeModel.Result>(
				Request.Method.GET, getEntity.getUrl(), CodeModel.Result.class,
				response, errorListener);
		mApi.addToRequestQueue(codeRequest, TAG_REQUEST_CANCEL_2);
		mValidRequest = codeRequest;
	}

	private static class ValidError implements Response.ErrorListener {
		private WeakReference<ForgotPassIdentifyingCodeActivity> activityWeakReference;

		private ValidError(
				ForgotPassIdentifyingCodeActivity activity) {
			activityWeakReference = new WeakReference<ForgotPassIdentifyingCodeActivity>(
					activity);
		}

		@Override
		public void onErrorResponse(final VolleyError error) {
			final ForgotPassIdentifyingCodeActivity activity = activityWeakReference
					.get();
			if (activity == null) {
				return;
			}
			// Closes the dialog on any error. No message is shown, so the user can edit the code
			// and retry.
			activity.dismissLoginDialog();

		}
	}

	private static class ValidResponse implements
			Response.Listener<CodeModel.Result> {
		private WeakReference<ForgotPassIdentifyingCodeActivity> activityWeakReference;

		private ValidResponse(
				ForgotPassIdentifyingCodeActivity activity) {
			activityWeakReference = new WeakReference<ForgotPassIdentifyingCodeActivity>(
					activity);
		}

		@Override
		public void onResponse(final CodeModel.Result response) {
			final ForgotPassIdentifyingCodeActivity activity = activityWeakReference
					.get();
			if (activity == null) {
				return;
			}
			try {

				// If the data body is missing, the catch below skips every branch and only the
				// dialog is closed.
				int flag = response.getDataBody().getFlag();
				switch (flag) {
				// Flags 1 and 10 both count as a match and go on to the reset screen.
				case 1:
				case 10:
					Intent i = new Intent();
					i.setClass(activity,
							com.evnovik.bestwealth.login.ForgotPassModifyActivity.class);
					i.putExtra("Phone", activity.mPhone);
					// Sets mobileOrId to true so ForgotPassModifyActivity reads the value under
					// "Phone" rather than "name".
					i.putExtra("mobileOrId", true);
					// Read again from the field with the same trimming as mCode, so it matches
					// what was checked.
					i.putExtra("code", activity.mCodeEditText.getText()
							.toString().trim());
					activity.startActivity(i);
					break;

				case 0:
					SimpleToast.showToastShort(activity.getApplication(),
							R.string.identifying_code_error);
					break;
				case 7:
					SimpleToast.showToastShort(activity.getApplication(),
							"验证码已过期");
					break;
				case 8:
					SimpleToast.showToastShort(activity.getApplication(),
							"您输入的验证码有误，请重新输入");
					break;
				case 11:
					SimpleToast.showToastShort(activity.getApplication(),
							"该用户已注销");
					break;
				default:
					SimpleToast.showToastShort(activity.getApplication(),
							R.string.server_error_tip);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after every branch, including a caught exception, so the dialog never stays
			// open once a response arrives.
			activity.dismissLoginDialog();

		}
	}
}
