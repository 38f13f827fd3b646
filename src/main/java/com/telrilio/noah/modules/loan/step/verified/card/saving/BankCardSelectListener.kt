/*
 * Picks a card from the list: it marks the tapped row as the adapter's selection, hides the
 * add-card form, clears the add-card toggle and rechecks whether submit is allowed.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.noah.R

/**
 * 选择一张卡，然后直接隐藏
 */
internal class BankCardSelectListener(val activity: VerifySavingCardActivity) : RecyclerAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {
        // setSelectedCard calls notifyDataSetChanged, so every row redraws its status icon against
        // the new choice.
        activity.mAdapter.setSelectedCard(activity.mAdapter.getItem(position))
        activity.findViewById<LinearLayout>(R.id.addBankCardRoot).visibility = View.GONE
        activity.findViewById<TextView>(R.id.addCard).isSelected = false
        // checkSubmit runs last so that it sees the new selection and the hidden form.
        activity.checkSubmit()
    }

}
