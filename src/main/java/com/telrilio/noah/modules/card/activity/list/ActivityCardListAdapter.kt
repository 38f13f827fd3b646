/*
 * Binds each coupon card to a list row, picking the status label, its color and the row background
 * from the card's status code. Row views are looked up once per holder and reused on every bind.
 */
package com.telrilio.noah.modules.card.activity.list

import android.content.Context
import androidx.core.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.noah.R
import com.telrilio.noah.entries.CouponCard

class ActivityCardListAdapter(context: Context) : RecyclerAdapter<CouponCard, ActivityCardListAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int, type: Int) {
        val datum = getItem(position)
        // Fields map across view ids: couponTitle goes to info, couponDescription to title,
        // couponSubtitle to date.
        holder.info.text = datum.couponTitle
        holder.title.text = datum.couponDescription
        holder.date.text = datum.couponSubtitle
        // Only 0 and 1 are matched exactly; any other code, including negative or unknown ones,
        // falls to the expired branch, e.g. status 2 or 7 both show light text on the uneffective
        // background.
        when(datum.couponStatus){
            0 -> {//有效
                holder.status.text = "查看详情"
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.color_accent))
                holder.background.setBackgroundResource(R.drawable.activity_card_effective_bg)
            }
            1 -> {//已使用
                holder.status.text = "已使用"
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.text_light))
                holder.background.setBackgroundResource(R.drawable.activity_card_uneffective_bg)
            }
            else -> {//已过期
                holder.status.text = "已过期"
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.text_light))
                holder.background.setBackgroundResource(R.drawable.activity_card_uneffective_bg)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflateLayout(R.layout.item_activity_card_list), viewType)
    }

    /**
     * viewType is passed through to the base holder unchanged; the adapter itself uses a single
     * layout for every type.
     */
    inner class ViewHolder(item: View, viewType: Int) : RecyclerAdapter.RecyclerViewHolder(item, viewType) {
        val background: View = item.findViewById(R.id.background)
        val info: TextView = item.findViewById(R.id.info)
        val title: TextView = item.findViewById(R.id.title)
        val date: TextView = item.findViewById(R.id.date)
        val status: TextView = item.findViewById(R.id.status)
    }
}
