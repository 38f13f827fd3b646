/*
 * Watches a vertical drag on the scroll target through onInterceptTouchEvent and onTouchEvent, and
 * drives the PullHandler header from it. Once a pull is taken, each move becomes a distance from
 * the handler, is applied as the target's translationY, and goes through scrollListener to the
 * handler's computeOffset. On release, the handler's recorded distance is compared with its header
 * height to choose between idle and refreshing. The refreshing and loadingMore flags then block
 * new pulls or repeated load calls until the page calls the matching setRefresh or setLoadMore
 * method.
 */
package com.telrilio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.telrilio.pulltorefresh.utils.ScrollUtils;

/**
 * Wraps one scrolling child (the scroll target). Pulled down at its top past the header's height
 * it refreshes; pulled up at its end it loads more. Both are reported to the OnRefreshListener,
 * and the page ends them with setRefresh and setLoadMore calls.
 */
public class PullToRefreshView extends FrameLayout {

    /**
     * This is null when the view has no children, and then no gesture is ever intercepted.
     */
    View scrollTarget;
    PullHandler pullHandler;
    /**
     * Hands each distance to the header together with the shared config, and does nothing before
     * setHeader.
     */
    final ScrollUtils.OnScrollListener scrollListener = new ScrollUtils.OnScrollListener() {
        @Override
        public void onScrolled(View target, int distance) {
            if (pullHandler != null) {
                pullHandler.computeOffset(PullToRefreshView.this, distance, config);
            }
        }
    };

    private final PullConfig config = new PullConfig();
    /**
     * Scaled touch slop: a drag must move farther than this many pixels before it counts as a pull
     * or a load-more swipe, so taps and small jitters stay with the child.
     */
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = false;
    /**
     * Set by setLoadMoreEnd and cleared only by setLoadMoreNormal; while it is set, upward swipes
     * at the end never call onLoadMore.
     */
    private boolean loadMoreEnd = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * The Y of the last ACTION_DOWN; every move's pull is measured from here, with the touch slop
     * included.
     */
    private float downY;
    /**
     * Set once a downward move qualifies; from then on onInterceptTouchEvent keeps returning true,
     * so the rest of the gesture goes to onTouchEvent.
     */
    private boolean pulling;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // With several children, the last one is taken as the target.
            scrollTarget = getChildAt(getChildCount() - 1);
        }
    }

    public void setHeader(PullHandler header) {
        // Any earlier header's view is removed first, so this method leaves one header attached.
        if (pullHandler != null) {
            removeView(pullHandler.getView());
        }
        pullHandler = header;
        // Index 0 draws the header beneath the target and keeps the target the last child.
        addView(header.getView(), 0);
    }

    public void setOnPullToRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    int getHeaderSystemWindowInsetTop() {
        WindowInsets insets = getRootWindowInsets();
        // getRootWindowInsets gives null while the view is not attached, and 0 is used then.
        return insets == null ? 0 : insets.getSystemWindowInsetTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No new pull or load-more starts while a refresh runs; the child gets every event until
        // endRefresh clears the flag.
        if (scrollTarget == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) being false means the target is at its top, and
                // canScrollVertically(1) being false below means it is at its end.
                if (dy > touchSlop && refreshEnable && pullHandler != null && !scrollTarget.canScrollVertically(-1)) {
                    pulling = true;
                } else if (dy < -touchSlop && !scrollTarget.canScrollVertically(1)) {
                    // This can fire on every move event of an upward swipe; the loadingMore flag
                    // in loadMore keeps it to one listener call until the page reports back.
                    loadMore();
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With GoogleStyleHeader at an 80-pixel size, a finger 200 pixels below downY
                // gives a distance of 100, its half-rate, capped pull.
                int distance = pullHandler.computeDistance(this, scrollTarget.getTop(), (int) (ev.getY() - downY));
                scrollTarget.setTranslationY(distance);
                // Routed through the same listener, so the header records the moving distance that
                // the release check reads.
                scrollListener.onScrolled(scrollTarget, distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // With an 80-pixel size the header height is 160, so releasing at a distance of
                // 100 returns to idle, and releasing at 200 starts a refresh.
                if (pullHandler.canPullDown(pullHandler.measureHeaderHeight(this))) {
                    pullHandler.setStatus(0);
                    post(new ScrollBackRunnable(this));
                } else {
                    // Set before onRefresh, so a listener that ends the refresh straight away
                    // finds the flag set and endRefresh clears it.
                    refreshing = true;
                    pullHandler.setStatus(2);
                    post(new ScrollToStatusRunnable(this));
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                }
                return true;
        }
        return true;
    }

    private void loadMore() {
        // Every guard must pass (enabled, not at the end, no load in flight, no refresh running, a
        // listener set); otherwise the swipe is ignored.
        if (loadMoreEnable && !loadMoreEnd && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    }

    /**
     * Success and failure both end here; without a header, only the flag is cleared.
     */
    private void endRefresh() {
        refreshing = false;
        if (pullHandler != null) {
            pullHandler.setStatus(0);
            post(new ScrollBackRunnable(this));
        }
    }

    public void setRefreshSuccess() {
        endRefresh();
    }

    public void setRefreshFailed() {
        endRefresh();
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setLoadMoreSuccess() {
        // Clears only the in-flight flag, so loadMoreEnd keeps its value.
        loadingMore = false;
    }

    public void setLoadMoreFailed() {
        loadingMore = false;
    }

    public void setLoadMoreNormal() {
        loadingMore = false;
        loadMoreEnd = false;
    }

    public void setLoadMoreEnd() {
        loadingMore = false;
        loadMoreEnd = true;
    }
}
