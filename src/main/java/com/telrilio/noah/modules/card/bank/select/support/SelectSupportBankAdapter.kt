/*
 * Binds each BankCard in the adapter's list to a row of logo and name, read through
 * getShowBankLogo and getShowBankName rather than raw fields. The holder looks both views up once,
 * and the logo loads through the loadImage extension.
 */
package com.telrilio.noah.modules.card.bank.select.support

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.extensions.loadImage
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard

/**
 * The supported banks: logo and name per row; a tap goes to the item click listener.
 */
class SelectSupportBankAdapter(context: Context) : RecyclerAdapter<BankCard, SelectSupportBankAdapter.Holder>(context) {

    /**
     * All rows share one layout; viewType is only passed through to the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(inflater.inflate(R.layout.item_select_support_bank, parent, false), viewType)

    override fun onBindViewHolder(holder: Holder, position: Int, viewType: Int) {
        val bank = getItem(position)
        holder.image.loadImage(bank.getShowBankLogo())
        holder.name.text = bank.getShowBankName()
    }

    class Holder(view: View, viewType: Int) : RecyclerAdapter.RecyclerViewHolder(view, viewType) {
        val image: ImageView = view.findViewById(R.id.image)
        val name: TextView = view.findViewById(R.id.name)
    }
}
