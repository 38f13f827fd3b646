/*
 * Lists the user's existing cards and tracks one selected card. When data is set, the selection
 * becomes the last card flagged with isAcquiesce == 1. After that it changes only through
 * setSelectedCard. Rows are marked selected by comparing cardId rather than by object identity.
 * For example, with cards A(0), B(1), C(1), C starts selected.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.noah.R
import com.telrilio.noah.entries.InitVerifyBankCard

class VerifyBankCardAdapter(context: Context?) : RecyclerAdapter<InitVerifyBankCard, VerifyBankCardAdapter.CardViewHolder>(context) {

    /**
     * Kept across setData calls: if the new list has no card with isAcquiesce == 1, or is null,
     * the old selection stays.
     */
    private var mSelectedCard: InitVerifyBankCard? = null

    fun getSelectedCard(): InitVerifyBankCard? {
        return mSelectedCard
    }

    override fun setData(data: MutableList<InitVerifyBankCard>?, force: Boolean) {
        super.setData(data, force)
        // the last card marked as default becomes the selected one
        data?.forEach { if (it.isAcquiesce == 1) mSelectedCard = it }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(parent.inflateLayout(R.layout.item_verify_bank_card), viewType)
    }

    /**
     * Passing null clears the selection; the full notifyDataSetChanged redraws every row's status
     * mark.
     */
    fun setSelectedCard(card: InitVerifyBankCard?) {
        mSelectedCard = card
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int, type: Int) {
        val card = getItem(position)
        holder.itemView.tag = card
        // With no selection, the right side is null, so only a card whose cardId is also null
        // would show as selected.
        holder.statusView.isSelected = card.cardId == mSelectedCard?.cardId
        holder.imageView.loadImage(card.bankIconUrl, 4)
        holder.titleView.text = card.bankName
        holder.cardNumberView.text = card.bankCardNo
    }

    inner class CardViewHolder(item: View, viewType: Int) : RecyclerAdapter.RecyclerViewHolder(item, viewType){
        /**
         * Each !! makes the holder throw at creation if item_verify_bank_card lacks that view id.
         */
        val imageView: ImageView = item.findViewById<ImageView>(R.id.image)!!
        val statusView: ImageView = item.findViewById<ImageView>(R.id.status)!!
        val titleView: TextView = item.findViewById<TextView>(R.id.title)!!
        val cardNumberView: TextView = item.findViewById<TextView>(R.id.cardNumber)!!
    }
}
