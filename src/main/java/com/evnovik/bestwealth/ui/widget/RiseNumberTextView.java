/*
 * Shows a number that counts up from zero. A withNumber call stores the target and picks
 * whole-number, two-decimal or grouped two-decimal display, and setDuration sets the animation
 * length. start() builds a DecimalFormat from those settings and runs a ValueAnimator from 0 to
 * the target, setting the text on each frame. At the end it writes the exact target and calls the
 * EndListener set through setOnEnd. The format and the animator's end value are fixed when start()
 * runs, so settings must be made before it.
 */
package com.evnovik.bestwealth.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnovik.bestwealth.model.RiseNumberBase;

import java.text.DecimalFormat;

/**
 * TextView whose number counts up from 0 to the given value when start() runs.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    private float mNumber;
    private boolean mIsInt;
    private boolean mGrouping;
    /**
     * Animation length in milliseconds, one second unless setDuration changes it.
     */
    private long mDuration = 1000;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    /** Two decimals. */
    @Override
    public RiseNumberTextView withNumber(float number) {
        return withNumber(number, false);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        mNumber = number;
        mIsInt = true;
        mGrouping = false;
        return this;
    }

    /** Two decimals; flag true groups thousands with commas. */
    @Override
    public RiseNumberTextView withNumber(float number, boolean flag) {
        mNumber = number;
        mIsInt = false;
        mGrouping = flag;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // Example: 1234.5 prints as "1234.50", or "1,234.50" with grouping, while an int 1234 uses
        // "0" and prints "1234".
        final DecimalFormat format = new DecimalFormat(mIsInt ? "0" : (mGrouping ? "#,##0.00" : "0.00"));
        ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Integer mode rounds each frame so the count moves in whole steps, e.g. an
                // animated 41.6 shows as 42.
                setText(format.format(mIsInt ? Math.round(value) : value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the stored target itself so the text ends on that number whatever the
                // last frame showed.
                setText(format.format(mNumber));
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    /** Called when the count-up has reached its number. */
    public interface EndListener {
        void onEndFinish();
    }
}
