package com.telrilio.noah.modules.loan.step.amount

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.common.adapter.BaseRecyclerAdapter
import com.telrilio.noah.R
import com.telrilio.noah.entries.UpdateAmountItem

/**
 * The ways to raise the amount, as the verification steps list them: an icon and a label per row.
 */
class AmountUpdateAdapter(context: Context) : BaseRecyclerAdapter<UpdateAmountItem, AmountUpdateAdapter.Holder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(inflater.inflate(R.layout.item_update_amount, parent, false), viewType)

    override fun bindItem(holder: Holder, position: Int, viewType: Int) {
        val item = getItem(position)
        holder.icon.setImageResource(item.icon)
        holder.title.setText(item.title)
    }

    class Holder(view: View, viewType: Int) : BaseRecyclerAdapter.RecyclerViewHolder(view, viewType) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
    }
}
