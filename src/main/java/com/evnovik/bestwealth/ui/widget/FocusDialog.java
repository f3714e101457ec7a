package com.evnovik.bestwealth.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner and the message given by its string resource. A touch outside does
 * not close it; the caller dismisses it when the request ends.
 */
public class FocusDialog extends Dialog {

    public FocusDialog(Context context, int resId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));

        TextView message = new TextView(context);
        message.setText(resId);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
