/*
 * A single-choice list of bank cards. setData replaces the items and pre-selects the card whose
 * cardId equals the given id. A row tap stores the card kept in that row's tag and refreshes the
 * list so the status mark moves. The pre-selection matches on cardId, while the drawn mark
 * compares showID.
 */
package com.telrilio.noah.ui.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard

class SelectBankCardDialogAdapter constructor(context: Context?) :
    RecyclerAdapter<BankCard, SelectBankCardDialogAdapter.ViewHolder>(context) {
    fun setData(list: List<BankCard>?, currentId: String?) {
        replaceItems(list)
        // When several cards match, the last one wins. When none match, the earlier selection is
        // kept, not cleared. TextUtils.equals treats two nulls as equal, so a null currentId
        // selects a card whose cardId is null.
        list?.forEach { if (TextUtils.equals(it.cardId, currentId)) selectedCard = it }
    }

    fun getSelectedCard(): BankCard? {
        return selectedCard
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, type: Int) {
        val card: BankCard = getItem(position)
        // The row's click handler reads the card back from this tag, so it does not need the
        // adapter position.
        holder.itemView.tag = card
        // The match is on showID, so every card sharing the selected card's showID is marked.
        holder.statusView.isSelected = card.showID == selectedCard?.showID
        holder.imageView.loadImage(card.bankIconUrl, 4)
        holder.titleView.text = card.showBankName
        holder.carNumberView.text = card.showBankNumber
        holder.desView.text = card.showQuotas
        // The quota line is hidden when showQuotas is null or empty.
        holder.desView.visibility = if (TextUtils.isEmpty(card.showQuotas)) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflateLayout(R.layout.item_select_bank_dialog), viewType)
    }

    private var selectedCard: BankCard? = null

    init {
        clickDisabled = true
    }

    inner class ViewHolder(item: View, i: Int) : RecyclerAdapter.RecyclerViewHolder(
        item, i
    ), View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.isFastClick()) return
            // The tag is set on each bind, so it always holds the card bound most recently to this
            // row.
            selectedCard = v.tag as BankCard?
            refresh()
        }

        init {
            item.setOnClickListener(this)
        }

        /**
         * The !! makes a layout without one of these views fail as soon as the holder is built.
         */
        val imageView: ImageView = item.findViewById<ImageView>(R.id.image)!!
        val statusView: ImageView = item.findViewById<ImageView>(R.id.status)!!
        val titleView: TextView = item.findViewById<TextView>(R.id.title)!!
        val desView: TextView = item.findViewById<TextView>(R.id.des)!!
        val carNumberView: TextView = item.findViewById<TextView>(R.id.cardNumber)!!
    }
}
