/*
 * Runnable that smoothly scrolls the view's scroll target back by the pull handler's current
 * moving distance, reporting through the view's scroll listener.
 */
package com.telrilio.pulltorefresh;

import com.telrilio.pulltorefresh.utils.ScrollUtils;

class ScrollBackRunnable implements Runnable {

    final PullToRefreshView pullToRefreshView;

    ScrollBackRunnable(PullToRefreshView pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
    }

    @Override
    public void run() {
        // The moving distance is negated, so a moving distance of 120 becomes a scroll of -120,
        // the opposite direction of the offset.
        ScrollUtils.smoothScrollBy(pullToRefreshView.scrollTarget, (-pullToRefreshView.pullHandler.getMovingDistance()), pullToRefreshView.scrollListener);
    }
}
