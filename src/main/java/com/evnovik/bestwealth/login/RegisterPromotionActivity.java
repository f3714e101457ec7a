/*
 * Shows a promotion description and lets the user claim it with one tap, then sends them back to
 * login. The promotion id, description and phone arrive as Intent extras built by getCallingIntent
 * and read in onCreate. A tap posts them with the user id, guarded by the base class's requesting
 * flag, which both result listeners clear. Server flags 1, 2 or 3 open
 * RegisterPromotionDialogFragment with the server message, and its confirm view calls
 * doPositiveClick; any other flag shows the message as a toast.
 */
package com.evnovik.bestwealth.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

@SuppressWarnings("unchecked")
public class RegisterPromotionActivity extends BaseActivity implements View.OnClickListener, RegisterPromotionDialogFragment.OnDialogClickListener {
	public static final String TAG = LogUtils.makeLogTag(RegisterPromotionActivity.class);
	/**
	 * Tag under which postPromotion queues the promotion POST.
	 */
	public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
	/**
	 * Fragment tag shared by showPromotionDialog, the dialog's callback and
	 * dismissPromotionDialog, so each of them finds the same dialog.
	 */
	public static final String TAG_SHOW_DIALOG_PROMOTION = TAG + "$promotion";
	private static final String INTENT_EXTRA_PARAM_ID = "Id";
	private static final String INTENT_EXTRA_PARAM_DESCRIBE = "Describe";
	private static final String INTENT_EXTRA_PARAM_PHONE = "Phone";
	private MyProjectApi mApi;
	private String mId;
	private String mPhone;

	/**
	 * Packs the three values under the keys onCreate reads back. A missing description is shown as
	 * empty text, while the id and phone go straight into the POST.
	 */
	public static Intent getCallingIntent(Context context, final String promotionId, final String promotionDescribe, final String phone) {
		Intent callingIntent = new Intent(context, RegisterPromotionActivity.class);
		callingIntent.putExtra(INTENT_EXTRA_PARAM_ID, promotionId);
		callingIntent.putExtra(INTENT_EXTRA_PARAM_DESCRIBE, promotionDescribe);
		callingIntent.putExtra(INTENT_EXTRA_PARAM_PHONE, phone);
		return callingIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_promotion_activity);
		findViewById(R.id.involved_TextView).setOnClickListener(this);
		mApi = MyProjectApi.getInstance(this);
		final Intent intent = getIntent();
		mId = intent.getStringExtra(INTENT_EXTRA_PARAM_ID);
		mPhone = intent.getStringExtra(INTENT_EXTRA_PARAM_PHONE);
		String describe = intent.getStringExtra(INTENT_EXTRA_PARAM_DESCRIBE);
		TextView describeTextView = (TextView) findViewById(R.id.describe_TextView);
		// The text is the fixed prompt, then a newline, then the description; with a null
		// description the view ends with the bare newline.
		describeTextView.setText(R.string.click_under_button);
		describeTextView.append("\n");
		describeTextView.append(describe == null ? "" : describe);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.sendScreenView("https://www.app.example/other");
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.involved_TextView:
				// Ignores taps while a post is in flight, so repeated taps send one request. The
				// flag is cleared only in PromotionResponse or PromotionError.
				if (isRequesting()) {
					return;
				}
				setIsRequesting(true);
				postPromotion();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves through gotoLogin instead of returning to the previous screen.
		gotoLogin();
	}

	public void showPromotionDialog(final String tag, final String title) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		// Removing any dialog already under this tag in the same transaction keeps at most one
		// copy on screen.
		Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (mFragment != null) {
			mTransaction.remove(mFragment);
		}
		mTransaction.addToBackStack(null);
		DialogFragment newFragment = RegisterPromotionDialogFragment.newInstance(title);
		newFragment.show(mTransaction, tag);
	}

	/**
	 * Looks the fragment up by tag and closes it through dismiss() when it is a DialogFragment; if
	 * no fragment has the tag, nothing is closed.
	 */
	public void dismissPromotionDialog(final String tag) {
		FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (mFragment != null) {
			mTransaction.remove(mFragment);
			if (mFragment instanceof DialogFragment) {
				((DialogFragment) mFragment).dismiss();
			}
		}
		mTransaction.addToBackStack(null);
	}

	@Override
	public void doPositiveClick(String tag) {
		// Called from the dialog's confirm view with the dialog's own tag; the dialog is closed
		// before leaving for login.
		dismissPromotionDialog(tag);
		gotoLogin();
	}

	public void postPromotion() {
		PromotionResponse mResponseListener = new PromotionResponse();
		PromotionError mErrorListener = new PromotionError();
		// The user id comes from the base class; the phone and promotion id come from the
		// launching Intent.
		MyProjectApi.PostEntity mPostEntity = mApi.postUserPromotion(getUserId_2(), mPhone, mId);
		GsonRequest<BasicModel.Result> mRequest = new GsonRequest<>(Request.Method.POST, mPostEntity.getUrl(), mPostEntity.getParam(), BasicModel.Result.class, mResponseListener, mErrorListener);
		mApi.addToRequestQueue(mRequest, RegisterPromotionActivity.TAG_REQUEST_CANCEL_1);
	}

	public void gotoLogin() {
		final Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// LoginActivity receives a Callback extra set to true; finish() then removes this screen
		// so the user does not come back to it.
		intent.putExtra("Callback", true);
		startActivity(intent);
		finish();
	}

	public class PromotionResponse implements Response.Listener<BasicModel.Result> {
		@Override
		public void onResponse(BasicModel.Result result) {
			try {
				final int flag = result.getDataBody().getFlag();
				// Flags 1, 2 and 3 get the non-cancelable dialog, whose confirm leads to login.
				// Any other flag, e.g. 0, only shows the message as a toast and leaves the user
				// here to try again.
				if (flag == 1 || flag == 2 || flag == 3) {
					showPromotionDialog(TAG_SHOW_DIALOG_PROMOTION, result.getDataBody().getMessage());
				} else {
					SimpleToast.showToastShort(getApplicationContext(), result.getDataBody().getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					SimpleToast.showToastShort(getApplicationContext(), R.string.server_error_tip);
				} catch(Exception e1) {
					e1.printStackTrace();
				}
			}
			// Placed outside the try so the requesting flag is reset even when handling throws,
			// which lets taps through again.
			setIsRequesting(false);
		}
	}

	public class PromotionError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				// Every Volley error gets the same generic server error toast.
				SimpleToast.showToastShort(getApplicationContext(), R.string.server_error_tip);
			} catch(Exception e) {
				e.printStackTrace();
			}
			setIsRequesting(false);
		}
	}
}
