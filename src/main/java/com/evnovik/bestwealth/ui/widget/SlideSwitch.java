/*
 * Draws an on/off switch and flips it on click. performClick toggles the state, redraws, tells the
 * listener and then runs the normal click handling. setSwitch changes the state and redraws
 * without calling the listener. onMeasure asks for 50 × 30 dp unless the parent's spec decides.
 * onDraw paints a pill-shaped track in the on or off colour with a white circle at its right or
 * left end.
 */
package com.evnovik.bestwealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track with a round thumb; a tap flips it and reports the new state to
 * OnSwitchChangedListener. setSwitch only sets the state.
 */
public class SlideSwitch extends View {

    private static final int COLOR_ON = Color.parseColor("#D80000");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private boolean mSwitchOn;
    private OnSwitchChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so a tap reaches performClick, where the toggle happens.
        setClickable(true);
    }

    public void setSwitch(boolean on) {
        mSwitchOn = on;
        invalidate();
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        mSwitchOn = !mSwitchOn;
        invalidate();
        if (mListener != null) {
            mListener.onSwitchChanged(mSwitchOn);
        }
        // super.performClick runs any OnClickListener after the new state is already set.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wanted size unless the spec is EXACTLY or a smaller AT_MOST bound;
        // at density 3 the wish is 150 × 90 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        mPaint.setColor(mSwitchOn ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float thumbX = mSwitchOn ? w - radius : radius;
        // The thumb centre sits one radius in from the chosen end, and its radius is 2 px smaller
        // so track shows around it; h = 90 gives a 43 px thumb at x = 45 or w - 45.
        canvas.drawCircle(thumbX, radius, radius - 2, mPaint);
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(boolean on);
    }
}
