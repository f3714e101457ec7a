package com.evnovik.bestwealth.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

/**
 * Title bar: a back button on the left (finishes the hosting activity unless the caller sets its
 * own listener), the title in the middle and an optional text on the right.
 */
public class TitleView extends RelativeLayout {

    private ImageView mBack;
    private TextView mMiddleText;
    private TextView mRightText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setMinimumHeight((int) (48 * density));

        mBack = new ImageView(context);
        // callers that set their own listener on getBack() tell it apart by this id
        mBack.setId(R.id.back);
        mBack.setPadding(padding, 0, padding, 0);
        mBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        addView(mBack, backLp);

        mMiddleText = new TextView(context);
        mMiddleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMiddleText.setSingleLine(true);
        mMiddleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams middleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middleLp.addRule(CENTER_IN_PARENT);
        addView(mMiddleText, middleLp);

        mRightText = new TextView(context);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightText.setPadding(padding, 0, padding, 0);
        mRightText.setVisibility(View.GONE);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(mRightText, rightLp);
    }

    /**
     * @param backRes drawable of the back button
     * @param middle  title
     * @param right   right-hand text; empty hides it
     */
    public void setValue(int backRes, String middle, String right) {
        mBack.setImageResource(backRes);
        mMiddleText.setText(middle);
        mRightText.setText(right);
        mRightText.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
    }

    public void setBkColor(int color) {
        setBackgroundColor(color);
    }

    public View getBack() {
        return mBack;
    }

    public TextView getMiddleText() {
        return mMiddleText;
    }
}
