/*
 * Turns a downward drag on its content into pull-to-refresh. The header is the first child and
 * sits one mRefreshDist above the top edge, and setPullDown moves the header and content together
 * by the pull distance. Touches pass to the content until canStartPull sees a downward drag past
 * the touch slop where nothing under the finger can scroll up. After that, onInterceptTouchEvent
 * claims the gesture and onTouchEvent tracks it. The state moves INIT, RELEASE_TO_REFRESH past
 * mRefreshDist, REFRESHING after release, DONE from refreshFinish, then back to INIT in
 * mCloseRunnable.
 */
package com.evnovik.bestwealth.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one content view. Pulling the content down while it is at its top shows a header; once it
 * is released past the header's height, OnRefreshListener.onRefresh runs and the header stays
 * until refreshFinish(SUCCEED or FAIL) closes it.
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Results for refreshFinish; any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    // 头部状态
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    /** 刷新结果显示的时间 */
    private static final long CLOSE_DELAY = 500;

    /**
     * Only INIT allows a new pull, so none starts while refreshing or while a result is shown.
     */
    private int mState = INIT;
    private TextView mHeaderView;
    private int mRefreshDist;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Current pull in pixels: half the finger distance while dragging, and mRefreshDist while
     * refreshing.
     */
    private float mPullDown;
    private boolean mPulling;
    private boolean mPullable = true;
    private OnRefreshListener mListener;
    private OnRefreshClosedListener mClosedListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp, used both as the header height and as the pull needed to refresh; for example,
        // density 3 gives 180px, which takes a 360px drag because content moves at half speed.
        mRefreshDist = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(Color.GRAY);
        mHeaderView.setText("下拉刷新");
        // The header comes first, so the inflated content is the last child.
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRefreshDist, Gravity.TOP));
        // Hides the header above the top edge before any content child exists.
        setPullDown(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnRefresClosedhListener(OnRefreshClosedListener listener) {
        mClosedListener = listener;
    }

    /** false stops new pulls. */
    public void setPullable(boolean pullable) {
        mPullable = pullable;
    }

    /**
     * Ends the refresh: shows the result in the header for a moment, then closes it and calls
     * OnRefreshClosedListener. When nothing is pulled down it closes at once.
     *
     * @param refreshResult SUCCEED (0) or FAIL (1)
     */
    public void refreshFinish(int refreshResult) {
        mState = DONE;
        mHeaderView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        // An open header waits CLOSE_DELAY so the result text stays visible; with nothing pulled
        // down it closes at once and still calls the closed listener.
        if (mPullDown > 0) {
            postDelayed(mCloseRunnable, CLOSE_DELAY);
        } else {
            mCloseRunnable.run();
        }
    }

    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning to INIT allows new pulls again.
            mState = INIT;
            mHeaderView.setText("下拉刷新");
            setPullDown(0);
            if (mClosedListener != null) {
                mClosedListener.onRefreshClosed(PullToRefreshLayout.this);
            }
        }
    };

    private void startRefresh() {
        mState = REFRESHING;
        mHeaderView.setText("正在刷新...");
        // Holds the content exactly one header height down while the listener works.
        setPullDown(mRefreshDist);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private View getContentView() {
        // Child 0 is always the header, so content exists only with at least two children; with
        // the header alone no pull can start.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private void setPullDown(float pullDown) {
        mPullDown = pullDown;
        // The header's bottom edge follows the content's top: at pullDown 0 the header lies fully
        // above, and at mRefreshDist it is fully visible.
        mHeaderView.setTranslationY(pullDown - mRefreshDist);
        // INVISIBLE rather than GONE, so the header keeps its size.
        mHeaderView.setVisibility(pullDown > 0 ? View.VISIBLE : View.INVISIBLE);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(pullDown);
        }
    }

    /** A pull starts on a downward drag when the content under the finger cannot scroll up. */
    private boolean canStartPull(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        View content = getContentView();
        // The drag must go down more than the touch slop and more steeply than sideways, so a
        // horizontal swipe or an upward move never starts a pull.
        if (!mPullable || mState != INIT || content == null || dy <= mTouchSlop || dy <= Math.abs(dx)) {
            return false;
        }
        // Converts the down point into the content's coordinates by removing the content's
        // position and current translation.
        return !canScrollUp(content, mDownX - content.getLeft() - content.getTranslationX(),
                mDownY - content.getTop() - content.getTranslationY());
    }

    /** Whether v, or a view of it under (x, y) in v's coordinates, can still scroll up. */
    private static boolean canScrollUp(View v, float x, float y) {
        // A view that can still scroll up takes the drag as its own scroll instead of a pull.
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Only visible children under the point are checked, and any one that can scroll up
            // blocks the pull.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Adds the parent's scroll and removes the child's position and translation,
                // giving the point in the child's own coordinates.
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight() && canScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each new gesture starts unpulled, so a pull never spans two touches.
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && canStartPull(ev)) {
                    mPulling = true;
                }
                break;
        }
        // Once a pull starts, returning true sends a cancel to the content and the rest of the
        // gesture to onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // the same start of a pull as when intercepting
        onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Math.max(0, ...) below clamps a drag above the down point, so the content is
                // never moved up.
                if (mPulling) {
                    // 阻尼：内容只移动手指距离的一半
                    setPullDown(Math.max(0, ev.getY() - mDownY) / 2);
                    // Example with mRefreshDist 180: a 300px drag gives 150 and stays INIT, while
                    // 400px gives 200 and switches to RELEASE_TO_REFRESH; dragging back below 180
                    // returns to INIT.
                    if (mPullDown >= mRefreshDist) {
                        mState = RELEASE_TO_REFRESH;
                        mHeaderView.setText("释放立即刷新");
                    } else {
                        mState = INIT;
                        mHeaderView.setText("下拉刷新");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // A release short of mRefreshDist snaps back to 0 without refreshing, and
                    // CANCEL is treated the same as UP.
                    if (mState == RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else {
                        setPullDown(0);
                    }
                }
                break;
        }
        // Always true, so a down that no child took still brings the rest of the gesture here,
        // where the intercept call above can start a pull.
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    public interface OnRefreshClosedListener {
        void onRefreshClosed(PullToRefreshLayout pullToRefreshLayout);
    }
}
