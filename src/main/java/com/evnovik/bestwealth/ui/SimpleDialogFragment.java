/*
 * Shows a two-button dialog whose title and button labels come from the arguments. It reports the
 * pressed button to the parent fragment or, when there is none, to the host activity. The optional
 * callback string travels in the same arguments bundle and is handed back unchanged with the
 * fragment tag.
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

public class SimpleDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	private String mTitle, mPositive, mNegative;

	public static SimpleDialogFragment newInstance(String title, String positive, String negative) {
		SimpleDialogFragment fragment = new SimpleDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("positive", positive);
		bundle.putString("negative", negative);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Writes into the arguments bundle, so it must follow newInstance; because it is stored there,
	 * the value is still present after the fragment is recreated.
	 */
	public void setCallback(String method) {
		getArguments().putString("callback", method);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mTitle = getArguments().getString("title");
		mPositive = getArguments().getString("positive");
		mNegative = getArguments().getString("negative");
		View view = inflater.inflate(R.layout.simple_dialog_fragment, container, false);
		((TextView) view.findViewById(R.id.title_TextView)).setText(mTitle);
		((TextView) view.findViewById(R.id.positive_TextView)).setText(mPositive);
		view.findViewById(R.id.leftContainer_View).setOnClickListener(this);
		((TextView) view.findViewById(R.id.negative_TextView)).setText(mNegative);
		view.findViewById(R.id.rightContainer_View).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left container maps to the negative callback and the right container to the positive
		// one.
		case R.id.leftContainer_View:
			dismiss();
			// The dialog is dismissed first, and the parent fragment is preferred over the
			// activity. The cast is unchecked, so the chosen host must implement
			// OnDialogClickListener or a ClassCastException is thrown.
			if (getParentFragment() != null)
				((OnDialogClickListener) getParentFragment()).doNegativeClick(getTag(), getArguments().getString("callback"));
			else ((OnDialogClickListener) getActivity()).doNegativeClick(getTag(), getArguments().getString("callback"));
			break;
		case R.id.rightContainer_View:
			dismiss();
			if (getParentFragment() != null)
				((OnDialogClickListener) getParentFragment()).doPositiveClick(getTag(), getArguments().getString("callback"));
			else ((OnDialogClickListener) getActivity()).doPositiveClick(getTag(), getArguments().getString("callback"));
			break;
		}
	}

	/**
	 * Both callbacks carry the dialog's tag and the string stored by setCallback, which is null if
	 * setCallback was never called.
	 */
	public interface OnDialogClickListener {
		void doPositiveClick(String tag, String callback);
		void doNegativeClick(String tag, String callback);
	}
}
