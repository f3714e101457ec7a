/*
 * Closes swiped-open rows in a ListView. On each ACTION_DOWN it finds the row under the finger and
 * closes the SlideItemLayout of every other visible row that is not closed, then dispatches the
 * touch as usual. setInitState does the same for all visible rows with no exception. Rows are
 * searched depth first, so the first SlideItemLayout in child order is the one used.
 */
package com.evnovik.bestwealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows hold a SlideItemLayout swiped left to show its buttons. A touch on another
 * row closes the open one; setInitState closes them all.
 */
public class SweepListView extends ListView {

    public SweepListView(Context context) {
        super(context);
    }

    public SweepListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 关闭所有已滑开的行 */
    public void setInitState() {
        closeOpenRows(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition returns an adapter position, so the first visible position is
            // subtracted to get the child index.
            View touched = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Runs before super so other rows are closed before the touch reaches any row.
            closeOpenRows(touched);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void closeOpenRows(View except) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            SlideItemLayout item = findSlideItem(row);
            // Only rows currently on screen are children, so only those are checked and closed.
            if (row != except && item != null && item.getCurrentSate() != SlideItemLayout.SlidingType.CLOSE) {
                item.close();
            }
        }
    }

    private static SlideItemLayout findSlideItem(View view) {
        if (view instanceof SlideItemLayout) {
            return (SlideItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SlideItemLayout item = findSlideItem(group.getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }
}
