/*
 * Converts positions through the LoopingPagerAdapter whenever one is set, and passes them through
 * unchanged for any other adapter. A LoopingDataObserver is registered on the adapter and a
 * LoopingPageListener on the pager itself, and both are given this pager.
 */
package com.telrilio.common.widget.viewpager.looping;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager over a LoopingPagerAdapter's tripled items: items are set and read as real positions,
 * while the pager itself stays in the middle copy.
 */
public class LoopingViewPager extends ViewPager {

    LoopingPagerAdapter<?, ?> mAdapter;

    int realPosition;

    float lastPositionOffset;

    private final LoopingDataObserver observer = new LoopingDataObserver(this);

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new LoopingPageListener(this));
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Unregistering first keeps the old adapter from notifying this pager after the switch.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
        // Any other adapter leaves mAdapter null, which turns the position mapping off.
        mAdapter = adapter instanceof LoopingPagerAdapter ? (LoopingPagerAdapter<?, ?>) adapter : null;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        // Goes through the override below, so real position 0 becomes its virtual copy, with no
        // animation.
        setCurrentItem(0, false);
    }

    /** Takes a real position and moves to its copy in the middle group. */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mAdapter == null ? item : mAdapter.toVirtualPosition(item), smoothScroll);
    }

    /** The real position of the current item. */
    int realGetCurrentPosition() {
        return mAdapter == null ? super.getCurrentItem() : mAdapter.toRealPosition(super.getCurrentItem());
    }

    /** The pager's own (virtual) current item. */
    int realGetCurrentRealPosition() {
        return super.getCurrentItem();
    }

    void onDataSetChanged() {
        realPosition = realGetCurrentPosition();
    }

    void refresh() {
        requestLayout();
        invalidate();
    }
}
