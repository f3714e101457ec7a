/*
 * Non-cancelable dialog that shows the qualified-investor text stored under the
 * "qualified_investor" preference, with a checkbox that controls the OK button. Pressing OK with
 * the box checked dismisses the dialog and calls doRightViewClick with this fragment's tag. The
 * call goes to the host activity and to the parent fragment, each only if it implements
 * OnDialogClickListener. MainActivity answers by posting the qualification and running nextStep.
 */
package com.evnovik.bestwealth.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.ui.BaseDialogFragment;
import com.evnovik.bestwealth.ui.OnDialogClickListener;
import com.evnovik.bestwealth.util.PreferencesUtils;

public class QualifiedInvestorDialogFragment extends BaseDialogFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    public static QualifiedInvestorDialogFragment newInstance() {
        return new QualifiedInvestorDialogFragment();
    }

    private CheckBox mCheckBox;
    private View mOkTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and touches outside the dialog cannot close it, so the OK path is the only
        // way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ColorDrawable of 0 makes the window background transparent, so only the inflated
        // layout draws.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.qualified_investor_identification_fragment, container, false);

        TextView contentTextView = (TextView) rootView.findViewById(R.id.content_TextView);
        String content = PreferencesUtils.getString(getContext(), "qualified_investor");
        contentTextView.setText(Html.fromHtml(content));

        mCheckBox = (CheckBox) rootView.findViewById(R.id.confirm_CheckBox);
        mCheckBox.setOnCheckedChangeListener(this);

        mOkTextView = rootView.findViewById(R.id.ok_TextView);
        mOkTextView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_TextView:
                // Checked here as well, because the button's enabled state is only tied to the box
                // once onCheckedChanged first fires. Until then its state comes from the layout.
                if (mCheckBox.isChecked()){
                    dismiss();
                    // The activity and the parent fragment are checked separately, so both are
                    // called when both implement the listener.
                    if (getActivity() instanceof OnDialogClickListener) {
                        ((OnDialogClickListener) getActivity()).doRightViewClick(getTag(), null);
                    }
                    if (getParentFragment() instanceof OnDialogClickListener) {
                        ((OnDialogClickListener) getParentFragment()).doRightViewClick(getTag(), null);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps OK enabled only while the box is checked.
        mOkTextView.setEnabled(isChecked);
    }
}
