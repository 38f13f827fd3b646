package com.telrilio.noah.modules.loan.step.amount

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.noah.R
import com.telrilio.noah.entries.UpdateAmountItem

/**
 * The ways to raise the amount, as the verification steps list them: an icon and a label per row.
 */
class AmountUpdateAdapter(context: Context) : RecyclerAdapter<UpdateAmountItem, AmountUpdateAdapter.Holder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(inflater.inflate(R.layout.item_update_amount, parent, false), viewType)

    override fun onBindViewHolder(holder: Holder, position: Int, viewType: Int) {
        val item = getItem(position)
        holder.icon.setImageResource(item.icon)
        holder.title.setText(item.title)
    }

    class Holder(view: View, viewType: Int) : RecyclerAdapter.RecyclerViewHolder(view, viewType) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
    }
}
