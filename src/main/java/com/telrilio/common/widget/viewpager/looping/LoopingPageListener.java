/*
 * Keeps the pager's real index in step with scrolling. When the view rests in the first or third
 * copy of the items, it jumps without animation so the user can keep swiping either way. It reads
 * and writes fields on the pager it was given.
 */
package com.telrilio.common.widget.viewpager.looping;

import androidx.viewpager.widget.ViewPager;

import com.telrilio.common.ui.log.LogUtils;

class LoopingPageListener implements ViewPager.OnPageChangeListener {
    private float lastOffset;

    LoopingPageListener(LoopingViewPager pager) {
        this.pager = pager;
        lastOffset = -1;
    }

    final LoopingViewPager pager;

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pager.mAdapter == null)
            return;
        int pos =pager.realGetCurrentRealPosition();
        int currentP = pager.mAdapter.toRealPosition(pos);
        if(state == ViewPager.SCROLL_STATE_IDLE){
            // 停在首尾两组时重新定位到真实位置
            if(pos < pager.mAdapter.getRealCount() || pos >= pager.mAdapter.getRealCount() * 2){
                pager.setCurrentItem(currentP, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pager.mAdapter == null) {
            LogUtils.warn("LoopingViewPager", "onPageScrolled: adapter is null");
            return;
        }
        pager.realPosition = pager.mAdapter.toRealPosition(position);

        // Both this and the previous callback must report zero offset, so the jump happens only
        // once the page has settled; e.g. with 4 items, position 9 resolves to real 1.
        if (positionOffset == 0 && pager.lastPositionOffset == 0 && (position < pager.mAdapter.getRealCount() || position >= pager.mAdapter.getRealCount() * 2)) {
            pager.setCurrentItem(pager.realPosition, false);
        }
        // Stored for the next callback's comparison above.
        pager.lastPositionOffset = positionOffset;

    }

    @Override
    public void onPageSelected(int position) {
        if (pager.mAdapter == null) {
            LogUtils.warn("LoopingViewPager", "onPageSelected: adapter is null");
            return;
        }
        pager.realPosition = pager.mAdapter.toRealPosition(position);
        if(lastOffset != pager.realPosition){
            lastOffset = pager.realPosition;
        }
    }
}
