/*
 * Reacts to adapter data changes by resetting a pager sitting at position 0 without animation,
 * then notifying the pager and refreshing it.
 */
package com.telrilio.common.widget.viewpager.looping;

import android.database.DataSetObserver;

class LoopingDataObserver extends DataSetObserver {

    final LoopingViewPager pager;

    LoopingDataObserver(LoopingViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        super.onChanged();

        final int current = pager.realGetCurrentPosition();
        if (current == 0) {
            pager.setCurrentItem(current, false);
        }
        pager.onDataSetChanged();
        pager.refresh();
    }

}
