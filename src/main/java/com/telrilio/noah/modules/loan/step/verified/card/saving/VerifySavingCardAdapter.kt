/*
 * Lists the user's cards and tracks one selected card. setData picks a default from the incoming
 * data, setSelectedCard replaces it on a tap and redraws, and onBindViewHolder marks a row
 * selected when its cardId matches the selection.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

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

class VerifySavingCardAdapter(context: Context?) : RecyclerAdapter<InitVerifyBankCard, VerifySavingCardAdapter.ViewHolder>(context) {

    /**
     * Compared by cardId, not by object identity, so a reloaded list keeps its selection mark.
     */
    private var mSelectedCard: InitVerifyBankCard? = null

    /**
     * With several isAcquiesce == 1 entries, the last one wins; with none or null data, the
     * previous selection is kept, not cleared.
     */
    override fun setData(data: MutableList<InitVerifyBankCard>?, force: Boolean) {
        super.setData(data, force)
        if (data != null) {
            data.forEach {
                if (it.isAcquiesce == 1) {
                    mSelectedCard = it
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerifySavingCardAdapter.ViewHolder {
        return ViewHolder(parent.inflateLayout(R.layout.item_verify_bank_card), viewType)
    }

    /**
     * Passing null clears the selection.
     */
    fun setSelectedCard(selected: InitVerifyBankCard?) {
        mSelectedCard = selected
        notifyDataSetChanged()
    }

    fun getSelectedCard(): InitVerifyBankCard? {
        return mSelectedCard
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int, viewType: Int) {
        val item = getItem(position)
        // The item is stored on the row view so that other code can read the card back from the
        // view.
        viewHolder.itemView.tag = item
        // When nothing is selected, the right side is null, so only a row whose cardId is also
        // null would show as selected.
        viewHolder.statusView.isSelected = item.cardId == mSelectedCard?.cardId
        viewHolder.iconView.loadImage(item.bankIconUrl, 4)
        viewHolder.titleView.text = item.bankName
        viewHolder.cardNumberView.text = item.bankCardNo
    }

    inner class ViewHolder(item: View, type: Int) : RecyclerAdapter.RecyclerViewHolder(item, type) {
        /**
         * The !! makes a missing view id in item_verify_bank_card throw when the row is created.
         */
        val iconView = item.findViewById<ImageView>(R.id.image)!!
        val statusView = item.findViewById<ImageView>(R.id.status)!!
        val titleView = item.findViewById<TextView>(R.id.title)!!
        val cardNumberView = item.findViewById<TextView>(R.id.cardNumber)!!
    }

}
