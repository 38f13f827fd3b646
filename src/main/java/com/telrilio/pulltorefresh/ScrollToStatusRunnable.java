/*
 * Runnable that asks the pull handler how far to scroll, given the view's top system window inset,
 * then smooth-scrolls the scroll target by that amount with the view's scroll listener.
 */
package com.telrilio.pulltorefresh;

import com.telrilio.pulltorefresh.utils.ScrollUtils;

class ScrollToStatusRunnable implements Runnable {

    final PullToRefreshView pullToRefreshView;

    ScrollToStatusRunnable(PullToRefreshView pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
    }

    @Override
    public void run() {
        // The handler is read when the runnable runs, not at construction, so a handler set on the
        // view before then is the one used.
        PullHandler pullHandler = pullToRefreshView.pullHandler;
        int distance =
                pullHandler.computeScrollDistance(pullToRefreshView, pullToRefreshView.getHeaderSystemWindowInsetTop());
        ScrollUtils.smoothScrollBy(pullToRefreshView.scrollTarget, distance, pullToRefreshView.scrollListener);
    }
}
