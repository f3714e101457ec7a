package com.evnovik.bestwealth.ui.widget;

/**
 * Called by a load-more container when its list has scrolled to the end and more pages exist.
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
