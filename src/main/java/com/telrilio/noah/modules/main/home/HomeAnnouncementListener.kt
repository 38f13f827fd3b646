/*
 * Reacts when the announcement view moves to a new item by switching the visibility of the
 * notifyType icon in the fragment's layout.
 */
package com.telrilio.noah.modules.main.home

import android.view.View
import android.widget.ImageView
import com.telrilio.common.widget.announcement.AnnouncementItem
import com.telrilio.common.widget.announcement.AnnouncementView
import com.telrilio.noah.R
import com.telrilio.noah.entries.Announcement

internal class HomeAnnouncementListener(private val fragment: HomeFragment) : AnnouncementView.OnItemChangedListener {
    override fun onItemChanged(viewItem: AnnouncementItem?, position: Int) {
        // The cast assumes every item given to the view is an Announcement; any other item throws
        // ClassCastException.
        val item = viewItem as Announcement

        // The safe calls skip the update when the fragment has no view or the icon is missing.
        // Type 2 hides the icon but keeps its space, and any other type shows it.
        fragment.view?.findViewById<ImageView>(R.id.notifyType)?.apply {
            visibility = if (item.type == 2) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
    }
}
