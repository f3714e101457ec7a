/*
 * Shows a dialog with one line of text, given by a string resource id in its arguments; back
 * presses and outside touches cannot close it, so only a dismiss call does.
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

public class SimpleLoadingFragment extends BaseDialogFragment {

    /**
     * The title is a string resource id, not text; setText(int) resolves it, so an id that is not
     * a string resource makes setText throw.
     */
    public static SimpleLoadingFragment newInstance(int title) {
        SimpleLoadingFragment fragment = new SimpleLoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is shown, so it is never briefly cancelable.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        title = getArguments().getInt("title");
        View view = inflater.inflate(R.layout.view_dialog_focus, container, false);
        ((TextView) view.findViewById(R.id.title_TextView)).setText(title);
        return view;
    }
}
