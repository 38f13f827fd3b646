/*
 * Animates a view's translationY by dy pixels over 200 ms and hands every frame's value to an
 * OnScrollListener, the interface that PullToRefreshView's scrollListener implements.
 */
package com.telrilio.pulltorefresh.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves a pulled view vertically (by its translation), animated, reporting each step.
 */
public class ScrollUtils {

    public interface OnScrollListener {
        void onScrolled(View target, int distance);
    }

    public static void smoothScrollBy(final View target, int dy, final OnScrollListener listener) {
        // A null target starts no animation and calls no listener.
        if (target == null) {
            return;
        }
        // The start is the current translation truncated to an int, and the end is relative to it:
        // from 150 with dy -150 the view ends at 0.
        final int from = (int) target.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofInt(from, from + dy);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                target.setTranslationY(value);
                if (listener != null) {
                    // Passes the absolute translation rather than the step, just as
                    // PullToRefreshView hands distances to its header.
                    listener.onScrolled(target, value);
                }
            }
        });
        animator.start();
    }
}
