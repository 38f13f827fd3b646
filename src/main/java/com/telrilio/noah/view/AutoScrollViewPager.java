/*
 * The pager drives itself with one self-reposting Runnable on a main-looper Handler, and
 * isAutoScroll records whether that chain should run. Touch handling pauses the chain on press and
 * restarts it on release, but only when the pause came from the touch. Detaching cancels the
 * pending post.
 */
package com.telrilio.noah.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动轮播的 ViewPager: startAutoScroll 后每隔 interval 毫秒翻到下一页, 最后一页之后回到第一页。
 * 手指按下时暂停, 抬起后继续。
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    private long interval = DEFAULT_INTERVAL;
    private boolean isAutoScroll = false;
    /**
     * True only while auto-scroll is paused by a touch, so a release does not restart scrolling
     * that was stopped by stopAutoScroll.
     */
    private boolean stopByTouch = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each run moves one page and posts itself again, so a new interval takes effect from the next
     * post.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isAutoScrolling() {
        return isAutoScroll;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing before posting keeps a single chain, so calling start twice does not double the
        // speed.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page nothing moves, but the task keeps reposting itself.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // Past the last page it jumps to the first page without animation: with 3 pages, next
            // = 3 ≥ 3 gives page 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A press only pauses a pager that is auto-scrolling; the super call still runs, so paging
        // by hand works as usual.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            stopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stopByTouch) {
            stopByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The isAutoScroll flag is left unchanged, so scrolling comes back only through a new
        // startAutoScroll.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
