/*
 * Callbacks that get the PullToRefreshView for a refresh or a load-more.
 */
package com.telrilio.pulltorefresh;

public interface OnRefreshListener {

    void onRefresh(PullToRefreshView view);

    void onLoadMore(PullToRefreshView view);
}
