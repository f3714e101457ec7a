/*
 * Contract for a counting number view. setDuration and withNumber return the view so calls can
 * chain before start, and setOnEnd takes a callback.
 */
package com.evnovik.bestwealth.model;

import com.evnovik.bestwealth.ui.widget.RiseNumberTextView;

public interface RiseNumberBase {
    RiseNumberTextView setDuration(long duration);
    RiseNumberTextView withNumber(float number);
    RiseNumberTextView withNumber(int number);
    RiseNumberTextView withNumber(float number, boolean flag);
    void setOnEnd(RiseNumberTextView.EndListener callback);
    void start();
}
