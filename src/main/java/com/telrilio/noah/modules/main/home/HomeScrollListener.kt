/*
 * On each scroll change in the fragment's view tree, shows the topMask view once the scroll view
 * has scrolled past the status content root, allowing for the status bar height.
 */
package com.telrilio.noah.modules.main.home

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView
import com.telrilio.common.ui.StatusBarUtils
import com.telrilio.noah.R

internal class HomeScrollListener(private val fragment: HomeFragment) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        // Returns early when the fragment's view or the scroll view is gone, so the requireView
        // calls below do not throw.
        if (fragment.view?.findViewById<ScrollView>(R.id.scrollView) == null) {
            return
        }

        // Zero means the height has not been measured yet; it is looked up once and kept on the
        // fragment.
        if (fragment.statusBarHeight == 0) {
            fragment.statusBarHeight = StatusBarUtils.getStatusBarHeight(fragment.activity)
        }

        val scrollView = fragment.requireView().findViewById<ScrollView>(R.id.scrollView)
        val scrollY = scrollView.scrollY
        val top = fragment.requireView().findViewById<LinearLayout>(R.id.statusContentRoot).top
        // Example: scrollY 300, top 400 and status bar 60 give 300 - 400 + 60 = -40, so the mask
        // is hidden; at scrollY 350 the value is 10 and the mask shows.
        val mask = scrollY - top + fragment.statusBarHeight
        fragment.requireView().findViewById<View>(R.id.topMask).visibility = if (mask > 0) View.VISIBLE else View.GONE
    }

}
