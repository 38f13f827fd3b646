/*
 * Binds each Message of a pull-to-refresh list to a row inflated from item_message_center, filling
 * title, content and push time and showing a status icon for unread items. The holder looks up its
 * four views once when it is created, and binding only copies values into them.
 */
package com.telrilio.noah.modules.message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.adapter.RecyclerPullToRefreshAdapter
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.noah.R
import com.telrilio.noah.entries.Message

class MessageCenterAdapter(context: Context) : RecyclerPullToRefreshAdapter<Message, MessageCenterAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int, type: Int) {
        val item = getItem(position)
        // readType 0 shows the icon and any other value hides it; INVISIBLE rather than GONE keeps
        // the icon's space, so the text does not shift between read and unread rows.
        holder.statusIcon.visibility = if (item.readType == 0) View.VISIBLE else View.INVISIBLE
        holder.titleView.text = item.title
        holder.contentView.text = item.content
        holder.dateView.text = item.pushTime
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return ViewHolder(parent.inflateLayout(R.layout.item_message_center), type)
    }

    inner class ViewHolder(item: View, viewType: Int) : RecyclerAdapter.RecyclerViewHolder(item, viewType) {
        val statusIcon: ImageView = item.findViewById(R.id.status)
        val titleView: TextView = item.findViewById(R.id.title)
        val dateView: TextView = item.findViewById(R.id.date)
        val contentView: TextView = item.findViewById(R.id.content)
    }
}
