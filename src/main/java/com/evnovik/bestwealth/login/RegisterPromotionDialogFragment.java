/*
 * Shows a dialog with a transparent background whose text is the title passed to newInstance. A
 * tap on its confirm view is reported to the hosting activity through OnDialogClickListener,
 * passing the fragment's own tag. The dialog is not cancelable, so that tap is how the user leaves
 * it.
 */
package com.evnovik.bestwealth.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseDialogFragment;

public class RegisterPromotionDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	public static final String EXTRA_TITLE = "extra_title";
	private String mTitle;

	public static RegisterPromotionDialogFragment newInstance(final String title) {
		RegisterPromotionDialogFragment f = new RegisterPromotionDialogFragment();
		// Supply title input as an argument.
		Bundle args = new Bundle();
		// Fragment arguments are kept by the framework when the fragment is re-created, unlike a
		// field set here.
		args.putString(EXTRA_TITLE, title);
		f.setArguments(args);
		return f;
	}

	/**
	 * 获取传递过来的参数
	 */
	private void parseArgument() {
		Bundle args = getArguments();
		// Needs the Bundle from newInstance; a fragment built without it has null arguments and
		// fails here.
		mTitle = args.getString(EXTRA_TITLE);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside taps do not close the dialog.
		setCancelable(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		/* 设置背景透明 */
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		parseArgument();
		final View rootView = inflater.inflate(R.layout.register_promotion_dialog_fragment, container, false);
		TextView titleTextView =  (TextView)rootView.findViewById(R.id.tip_TextView);
		titleTextView.setText(mTitle);
		rootView.findViewById(R.id.enter_TextView).setOnClickListener(this);
		return rootView;
	}

	/**
	 * The hosting activity must implement OnDialogClickListener or this cast throws; passing the
	 * tag lets the activity dismiss the right dialog.
	 */
	@Override
	public void onClick(View v) {
		((RegisterPromotionDialogFragment.OnDialogClickListener) getActivity()).doPositiveClick(getTag());
	}

	public interface OnDialogClickListener {
		void doPositiveClick(String tag);
	}
}
