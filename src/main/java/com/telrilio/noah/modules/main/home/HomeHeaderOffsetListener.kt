/*
 * Follows the pull-to-refresh header. On each scroll step it passes the pull distance and the
 * header's maximum pull-down height to the fragment to reposition the banner. Status and height
 * changes are ignored.
 */
package com.telrilio.noah.modules.main.home

import com.telrilio.pulltorefresh.PullHandler
import com.telrilio.pulltorefresh.PullStateListener

class HomeHeaderOffsetListener(private val fragment: HomeFragment) : PullStateListener {


    override fun onScrolled(header: PullHandler, distance: Int, offset: Int) {
        fragment.changeBannerTopOf(distance, header.maxPullDownHeight)
    }

    override fun onStatusChanged(status: Int) {

    }

    override fun onHeaderChanged(height: Int) {
    }
}
