/*
 * Watches its first child, which must be a ListView, and asks the LoadMoreHandler for the next
 * page when the list's last row shows. mLoading blocks repeat requests while a page loads, and
 * mLoadError blocks them until the footer is tapped. mHasMore stops requests when no pages remain,
 * and mEmptyResult hides the footer at the end. tryLoadMore sets mLoading, loadMoreFinish,
 * loadMoreError and setHasMore clear it, and every state change ends in updateFooter.
 */
package com.evnovik.bestwealth.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps one ListView. When the list shows its last row and more pages exist, it calls
 * LoadMoreHandler.onLoadMore once; the next call waits until loadMoreFinish, loadMoreError or
 * setHasMore ends that load. useDefaultFooter adds a footer line showing the state.
 */
public class LoadMoreListViewContainer extends FrameLayout implements LoadMoreContainer {

    private ListView mListView;
    private TextView mFooterView;
    private LoadMoreHandler mLoadMoreHandler;

    /**
     * Starts true so the first scroll to the end can request a page before any result is known.
     */
    private boolean mHasMore = true;
    private boolean mLoading;
    private boolean mLoadError;
    private boolean mEmptyResult;
    private String mErrorMessage;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is cast to ListView, so a layout whose first child is another view type
        // fails here.
        mListView = (ListView) getChildAt(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Header and footer rows are subtracted so a list holding only those does not
                // count as content; for example 1 header, no rows and 1 footer give total 2 and
                // items 0, so no load starts.
                int items = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
                // 最后一行已显示
                if (items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryLoadMore();
                }
            }
        });
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    /**
     * Adds a footer line to the list: loading, more, no more, or a load error that retries when
     * tapped.
     */
    public void useDefaultFooter() {
        // A second call returns early, so the list gets only one footer.
        if (mFooterView != null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView = new TextView(getContext());
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadError) {
                    mLoadError = false;
                    tryLoadMore();
                }
            }
        });
        // The footer is added as not selectable with no data object; taps still reach its own
        // click listener.
        mListView.addFooterView(mFooterView, null, false);
        updateFooter();
    }

    private void tryLoadMore() {
        // While mLoading is true, every further onScroll at the end returns here, so one fling to
        // the bottom calls onLoadMore only once.
        if (mLoading || mLoadError || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        // mLoading is set before posting, so scroll events that arrive before the Runnable runs
        // are already blocked.
        mLoading = true;
        updateFooter();
        // Posted, since onScroll also runs inside a layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                // The handler is read again when the Runnable runs, since it may have been
                // replaced or cleared after posting.
                if (mLoadMoreHandler != null) {
                    mLoadMoreHandler.onLoadMore(LoadMoreListViewContainer.this);
                }
            }
        });
    }

    /** Resets the state, e.g. after the first page or a refresh. */
    public void setHasMore(boolean hasMore) {
        // Clears mEmptyResult and any error, so after a refresh the footer shows the more or
        // no-more text rather than the old page's result.
        mHasMore = hasMore;
        mLoading = false;
        mLoadError = false;
        mEmptyResult = false;
        updateFooter();
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mHasMore = hasMore;
        // emptyResult matters only when hasMore is false: updateFooter then hides the footer
        // instead of showing the end text.
        mEmptyResult = emptyResult;
        mLoading = false;
        mLoadError = false;
        updateFooter();
    }

    /**
     * errorCode is not used; only errorMessage reaches the footer.
     */
    public void loadMoreError(int errorCode, String errorMessage) {
        mLoading = false;
        // mLoadError stays true until the footer is tapped or loadMoreFinish or setHasMore runs,
        // so scrolling alone does not retry.
        mLoadError = true;
        mErrorMessage = errorMessage;
        updateFooter();
    }

    private void updateFooter() {
        if (mFooterView == null) {
            return;
        }
        // Visibility is reset first because the empty-end branch is the only one that hides the
        // footer.
        mFooterView.setVisibility(View.VISIBLE);
        // The order of checks sets priority: loading, then error, then more, then the end state.
        // For example, hasMore false with emptyResult true hides the footer, while emptyResult
        // false shows the no-more text.
        if (mLoading) {
            mFooterView.setText("正在加载...");
        } else if (mLoadError) {
            mFooterView.setText(mErrorMessage != null ? mErrorMessage : "加载失败，点击重试");
        } else if (mHasMore) {
            mFooterView.setText("上拉加载更多");
        } else if (mEmptyResult) {
            mFooterView.setVisibility(View.GONE);
        } else {
            mFooterView.setText("没有更多了");
        }
    }
}
