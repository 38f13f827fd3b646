/*
 * Binds each BankCard to a card-shaped list row. The row shows background and bank icon images
 * loaded from URLs, a masked number, the bank name and the card type text. Every view type
 * inflates the same row layout.
 */
package com.telrilio.noah.modules.card.bank.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard

class BankCardListAdapter(context: Context?) : RecyclerAdapter<BankCard, BankCardListAdapter.ViewHolder>(context) {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int, type: Int) {
        val card = getItem(position)

        holder.background.loadImage(card.bgUrl, 3)
        holder.bankIcon.loadImage(card.bankIconUrl, 1)
        // The three masked groups are fixed text, and bankCardNo fills the last slot as given. For
        // example, a bankCardNo of 1234 shows three dot groups followed by 1234.
        holder.number.text = "· · · ·    · · · ·    · · · ·    " + card.bankCardNo
        holder.bankName.text = card.bankName
        holder.cardType.text = card.getShowCardType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view = parent.inflateLayout(R.layout.item_bank_card_list)
        return ViewHolder(view, type)
    }

    /**
     * The row's child views are looked up once when the holder is created, then reused on every
     * bind.
     */
    class ViewHolder(item: View, viewType: Int) : RecyclerAdapter.RecyclerViewHolder(item, viewType) {
        val background = itemView.findViewById<ImageView>(R.id.bg)
        val bankIcon = itemView.findViewById<ImageView>(R.id.image)
        val number = itemView.findViewById<TextView>(R.id.number)
        val bankName = itemView.findViewById<TextView>(R.id.bankName)
        val cardType = itemView.findViewById<TextView>(R.id.cardType)
    }
}
