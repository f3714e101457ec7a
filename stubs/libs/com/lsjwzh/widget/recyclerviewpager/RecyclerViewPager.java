// Stand-in for RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager), written from this app's callers.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages: after a drag or fling it snaps to the nearest item, one item at a
 * time, and tells the listeners when the page it settled on differs from the last one.
 * scrollToPosition moves the current page without telling them.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> listeners = new ArrayList<OnPageChangedListener>();
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE || getLayoutManager() == null) {
                    return;
                }
                View page = snapHelper.findSnapView(getLayoutManager());
                int position = page == null ? NO_POSITION : getChildAdapterPosition(page);
                if (position != NO_POSITION && position != currentPosition) {
                    int old = currentPosition;
                    currentPosition = position;
                    for (OnPageChangedListener listener : new ArrayList<OnPageChangedListener>(listeners)) {
                        listener.OnPageChanged(old, position);
                    }
                }
            }
        });
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        listeners.remove(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        super.scrollToPosition(position);
    }
}
