package com.evnovik.bestwealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The load-more container for lists inside a PullToRefreshLayout. BaseActivity and BaseFragment
 * find it by id (content or load) and end its loads from the request results.
 */
public class PullableLoadMoreListViewContainer extends LoadMoreListViewContainer {

    public PullableLoadMoreListViewContainer(Context context) {
        super(context);
    }

    public PullableLoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
