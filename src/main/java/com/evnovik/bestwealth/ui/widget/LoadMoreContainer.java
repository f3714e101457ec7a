package com.evnovik.bestwealth.ui.widget;

/**
 * A view that asks its LoadMoreHandler for the next page; the handler ends each load here.
 */
public interface LoadMoreContainer {

    /**
     * @param emptyResult the loaded page held nothing
     * @param hasMore     further pages may follow
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
