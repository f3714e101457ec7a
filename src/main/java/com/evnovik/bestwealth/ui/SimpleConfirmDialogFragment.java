/*
 * Shows a dialog with an optional title and message and one or two buttons, built only from the
 * argument bundle that a newInstance factory fills. onCreateView first reads that bundle into the
 * fields through parseArgument, which substitutes the cancel and ok strings for empty button
 * labels. It then hides the left button and divider in confirm style, and hides any empty text
 * view. Button clicks go, with the fragment tag and the callback string, to the host activity and
 * to the parent fragment whenever either implements OnDialogClickListener; onClick itself
 * dismisses only on a click of the outer container.
 */
package com.evnovik.bestwealth.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.util.StringUtil;

public class SimpleConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Confirm style hides the left button and its divider, and choice style shows both; any other
	 * value leaves them as the layout declares them.
	 */
	public static final int STYLE_CONFIRM = 0;
	public static final int STYLE_CHOICE = 1;

	public static final String EXTRA_STYLE = "extra_style";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_CONTENT = "extra_content";
	public static final String EXTRA_LEFT_TEXT = "extra_left_text";
	public static final String EXTRA_RIGHT_TEXT = "extra_right_text";
	public static final String EXTRA_CALLBACK = "extra_callback";
	public static final String EXTRA_CANCELABLE = "extra_cancelable";

	private int mStyle;
	private String mTitle;
	private String mContent;
	private String mLeftText;
	private String mRightText;
	private String mCallback;
	private boolean mCancelable = true;
	/**
	 * Touch-outside dismissal is held only in this field, not in the arguments, so a fragment
	 * recreated by the system starts again from true; mCancelable, by contrast, is restored from
	 * the bundle.
	 */
	private boolean mOutSideCancelable = true;

	/**
	 * No cancelable flag is stored by this factory, so parseArgument falls back to true.
	 */
	public static SimpleConfirmDialogFragment newInstance(int style, String title, String content, String left, String right, String callback) {
		SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_STYLE, style);
		bundle.putString(EXTRA_TITLE, title);
		bundle.putString(EXTRA_CONTENT, content);
		bundle.putString(EXTRA_LEFT_TEXT, left);
		bundle.putString(EXTRA_RIGHT_TEXT, right);
		bundle.putString(EXTRA_CALLBACK, callback);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static SimpleConfirmDialogFragment newInstance(int style, String title, String content, String left, String right, String callback, boolean cancelable) {
		SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_STYLE, style);
		bundle.putString(EXTRA_TITLE, title);
		bundle.putString(EXTRA_CONTENT, content);
		bundle.putString(EXTRA_LEFT_TEXT, left);
		bundle.putString(EXTRA_RIGHT_TEXT, right);
		bundle.putString(EXTRA_CALLBACK, callback);
		bundle.putBoolean(EXTRA_CANCELABLE, cancelable);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Title and left label are left out: the title view is then hidden, and the left label becomes
	 * the cancel string, though confirm style hides that button anyway.
	 */
	public static SimpleConfirmDialogFragment newInstance(int style, String content, String right, String callback) {
		SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_STYLE, style);
		bundle.putString(EXTRA_CONTENT, content);
		bundle.putString(EXTRA_RIGHT_TEXT, right);
		bundle.putString(EXTRA_CALLBACK, callback);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Reads getArguments() without a null check, so arguments must be set first, as every
	 * newInstance factory does. A null or empty label is replaced by a string resource.
	 */
	private void parseArgument() {
		Bundle bundle = getArguments();
		mStyle = bundle.getInt(EXTRA_STYLE);
		mTitle = bundle.getString(EXTRA_TITLE);
		mContent = bundle.getString(EXTRA_CONTENT);
		mLeftText = bundle.getString(EXTRA_LEFT_TEXT);
		mCancelable = bundle.getBoolean(EXTRA_CANCELABLE, true);
		if (StringUtil.isEmpty(mLeftText)) {
			mLeftText = getString(R.string.cancel);
		}
		mRightText = bundle.getString(EXTRA_RIGHT_TEXT);
		if (StringUtil.isEmpty(mRightText)) {
			mRightText = getString(R.string.ok);
		}
		mCallback = bundle.getString(EXTRA_CALLBACK);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setTouchOutSideCancelable(boolean canceled){
		mOutSideCancelable = canceled;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Arguments must be parsed before setCancelable and the text views read the fields; until
		// then the fields hold only their initial values.
		parseArgument();
		setCancelable(mCancelable);

		View view = inflater.inflate(R.layout.view_dialog_simple_confirm, container, false);

		// Clicks on the outer container take the dismiss branch in onClick, which
		// setTouchOutSideCancelable(false) turns off.
		view.findViewById(R.id.container_View).setOnClickListener(this);

		TextView titleTextView = (TextView) view.findViewById(R.id.title_TextView);
		titleTextView.setText(mTitle);
		TextView contentTextView = (TextView) view.findViewById(R.id.content_TextView);
		contentTextView.setText(mContent);
		View dividerLine = view.findViewById(R.id.dividerLine_TextView);

		View leftView = view.findViewById(R.id.leftContainer_View);
		leftView.setOnClickListener(this);
		((TextView)view.findViewById(R.id.left_TextView)).setText(mLeftText);

		view.findViewById(R.id.rightContainer_View).setOnClickListener(this);
		((TextView)view.findViewById(R.id.right_TextView)).setText(mRightText);

		if (mStyle == STYLE_CONFIRM) {
			view.findViewById(R.id.leftContainer_View).setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		} else if (mStyle == STYLE_CHOICE) {
			view.findViewById(R.id.leftContainer_View).setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		}

		// An empty title or message collapses its view with GONE, so it takes no space in the
		// dialog.
		if (StringUtil.isEmpty(mTitle)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
		}
		if (StringUtil.isEmpty(mContent)) {
			contentTextView.setVisibility(View.GONE);
		} else {
			contentTextView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_View:
			// With outside cancelling off, a container click is ignored entirely.
			if(!mOutSideCancelable){
				return;
			}
			dismiss();
			break;
		case R.id.leftContainer_View:
			// Activity and parent fragment are checked independently, so if both implement the
			// listener, both receive the call; no branch here dismisses the dialog.
			if (getActivity() instanceof OnDialogClickListener) {
				((OnDialogClickListener)(getActivity())).doLeftViewClick(getTag(), mCallback);
			}
			if (getParentFragment() instanceof OnDialogClickListener) {
				((OnDialogClickListener)(getParentFragment())).doLeftViewClick(getTag(), mCallback);
			}
			break;
		case R.id.rightContainer_View:
			if (getActivity() instanceof OnDialogClickListener) {
				((OnDialogClickListener)(getActivity())).doRightViewClick(getTag(), mCallback);
			}
			if (getParentFragment() instanceof OnDialogClickListener) {
				((OnDialogClickListener)(getParentFragment())).doRightViewClick(getTag(), mCallback);
			}
			break;
		}
	}
}
