/*
 * Lets a list row slide its content aside to uncover a menu behind it. onLayout pins the first
 * child to the right edge, and the content's horizontal translation, kept between minus the menu
 * width and zero, does the sliding. onInterceptTouchEvent and onTouchEvent share the down
 * position, starting translation and flags. A mostly horizontal move past the touch slop starts a
 * drag, and releasing it snaps the row open or closed at half the menu width. A tap is either
 * swallowed to close an open row or reported as the list's item click. open() and close() jump
 * straight to their positions and notify OnSlidingItemListener before and after.
 */
package com.evnovik.bestwealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.evnovik.bestwealth.inteface.ISlideLayout;
import com.evnovik.bestwealth.inteface.OnSlidingItemListener;

/**
 * A list row with a menu behind its content: the first child is the menu (e.g. a delete button),
 * kept at the right edge; the last child is the content (usually a SlideContentLayout). Dragging
 * the content to the left opens the menu; dragging it back, or tapping it while open, closes it.
 */
public class SlideItemLayout extends FrameLayout implements ISlideLayout {

    public enum SlidingType {
        OPEN, CLOSE, SLIDING
    }

    /**
     * Stays SLIDING from the start of a drag until endDrag settles it as OPEN or CLOSE.
     */
    private SlidingType mState = SlidingType.CLOSE;
    private OnSlidingItemListener mListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Content translation at ACTION_DOWN, so a drag begun on an open row continues from its
     * current offset.
     */
    private float mStartTranslation;
    private boolean mDragging;
    /**
     * Set when ACTION_DOWN closed an open row; for the rest of that gesture it blocks both a drag
     * and the item click.
     */
    private boolean mClosingTap;

    public SlideItemLayout(Context context) {
        this(context, null);
    }

    public SlideItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingItemListener(OnSlidingItemListener listener) {
        mListener = listener;
    }

    private View getMenuView() {
        return getChildAt(0);
    }

    private View getContentView() {
        // The content is the last child; with a single child it is also the menu view, which
        // onLayout checks for.
        return getChildAt(getChildCount() - 1);
    }

    private int getMenuWidth() {
        // Read from the laid-out width, so it is 0 before the first layout pass.
        return getMenuView().getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the menu by its own gravity first; it is then moved so its right edge
        // meets the row's right edge, keeping its top and measured size.
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenuView();
        if (menu != null && menu != getContentView()) {
            int width = right - left;
            menu.layout(width - menu.getMeasuredWidth(), menu.getTop(), width, menu.getTop() + menu.getMeasuredHeight());
        }
    }

    @Override
    public void open() {
        if (mListener != null) {
            mListener.onStartOpen(this);
        }
        // A negative translation moves the content left by exactly the menu width, uncovering the
        // menu.
        getContentView().setTranslationX(-getMenuWidth());
        mState = SlidingType.OPEN;
        if (mListener != null) {
            mListener.onOpen(this);
        }
    }

    @Override
    public void close() {
        if (mListener != null) {
            mListener.onStartClose(this);
        }
        getContentView().setTranslationX(0);
        mState = SlidingType.CLOSE;
        if (mListener != null) {
            mListener.onClose(this);
        }
    }

    @Override
    public SlidingType getCurrentSate() {
        return mState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartTranslation = getContentView().getTranslationX();
                mDragging = false;
                mClosingTap = false;
                // 打开时点击内容区只关闭菜单
                if (mState == SlidingType.OPEN && mDownX < getWidth() - getMenuWidth()) {
                    // For a 1080 px row with a 200 px menu, a down at x = 900 closes the row,
                    // while one at x = 950 lands on the menu and is not intercepted.
                    close();
                    mClosingTap = true;
                    // Returning true intercepts the whole gesture, so the content's children never
                    // see it and onTouchEvent receives the rest.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
        }
        // Once a drag starts during ACTION_MOVE this returns true, the child gets ACTION_CANCEL,
        // and later events go to onTouchEvent.
        return mDragging;
    }

    /** A mostly horizontal move past the touch slop starts a drag. */
    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Example with a 16 px slop: dx = 20 and dy = 8 start a drag, but dx = 20 and dy = 25 do
        // not, leaving the vertical scroll to the list.
        if (!mDragging && !mClosingTap && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mState = SlidingType.SLIDING;
            // Keeps the list and other ancestors from taking the gesture for scrolling once the
            // row owns it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Reached when no child took the touch: the row keeps it so a drag can start, and a plain
     * tap is passed on as the list's item click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (mDragging) {
                    // Example: on a closed row, a finger moving from x = 500 to 380 gives -120;
                    // with a 200 px menu the clamp keeps the result within -200..0.
                    float translation = mStartTranslation + ev.getX() - mDownX;
                    translation = Math.max(-getMenuWidth(), Math.min(0, translation));
                    getContentView().setTranslationX(translation);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    endDrag();
                } else if (!mClosingTap) {
                    // Reached only by a tap that neither dragged nor closed the row, and only when
                    // no child consumed the touch.
                    performItemClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag still snaps, so the content is not left part way open.
                    endDrag();
                }
                break;
        }
        return true;
    }

    private void endDrag() {
        // Example for a 200 px menu: a release at translation -120 is past -100 and opens, while
        // -80 closes.
        mDragging = false;
        // 超过菜单一半宽度则打开
        if (getContentView().getTranslationX() < -getMenuWidth() / 2f) {
            open();
        } else {
            close();
        }
    }

    private void performItemClick() {
        ViewParent parent = getParent();
        // Walks upward from the direct parent, since the row may sit inside other views within the
        // list item.
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            AdapterView<?> list = (AdapterView<?>) parent;
            // The position lookup accepts a descendant of a list row; INVALID_POSITION means the
            // row is not in the list, and then no click is sent.
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
