/*
 * Handles a tap on a message row. It marks an unread item as read, redraws only that row, passes
 * the message to MessageManager and opens OnlyWebActivity with the message's page title and URL.
 */
package com.telrilio.noah.modules.message

import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.manager.MessageManager
import com.telrilio.noah.modules.base.OnlyWebActivity

/**
 * Message Item Click Listener
 */
class MessageItemClickListener(private val activity: MessageCenterActivity) : RecyclerAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // The position is looked up in the activity's adapter, so it must index that adapter's
        // current list.
        val messageDate = activity.adapter.getItem(position)
        if (messageDate.readType == 0) {
            // The item is changed in place before notifyItemChanged, so the rebind sees readType 1
            // and hides the icon.
            messageDate.readType = 1
            activity.adapter.notifyItemChanged(position)
        }
        MessageManager.sendMessage(messageDate, null)
        val builder = ActivityNavigator.from(activity.context)
        builder.setTarget(OnlyWebActivity::class.java)
        builder.putExtra("key_title", messageDate.pageTitle)
        builder.putExtra("key_content", messageDate.pageUrl)
        builder.start()
    }
}
