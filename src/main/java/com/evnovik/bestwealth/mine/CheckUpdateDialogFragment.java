/*
 * Shows a cancelable dialog with a transparent window and a horizontal progress layout whose title
 * comes from a string resource id given to newInstance.
 */
package com.evnovik.bestwealth.mine;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseDialogFragment;

public class CheckUpdateDialogFragment extends BaseDialogFragment{

    /**
     * A string resource id, not text.
     */
    private int title;

    /**
     * The title is kept in the arguments bundle so it survives fragment recreation; onCreateView
     * reads it back from there.
     */
    public static CheckUpdateDialogFragment newInstance(int title) {
        CheckUpdateDialogFragment newInstance = new CheckUpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title", title);
        newInstance.setArguments(bundle);
        return newInstance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        title = getArguments().getInt("title");

        View root = inflater.inflate(R.layout.view_dialog_process_horizontal, container, false);
        TextView tv_title = (TextView) root.findViewById(R.id.title_TextView);
        // setText with an int treats the value as a string resource id.
        tv_title.setText(title);
        return root;
    }
}
