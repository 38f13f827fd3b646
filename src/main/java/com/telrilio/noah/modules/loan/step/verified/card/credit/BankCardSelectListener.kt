/*
 * Reacts to a tap on a listed card by making it the adapter's selection, hiding the add-card
 * section, clearing the add-card toggle, and then calling checkSubmit so the activity re-evaluates
 * with the new selection.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.noah.R

class BankCardSelectListener(private val activity: VerifyCreditCardActivity) : RecyclerAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {
        // setSelectedCard refreshes the whole list, so the status mark moves to the tapped row.
        activity.adapter.setSelectedCard(activity.adapter.getItem(position))
        val addBankCardRoot = activity.findViewById<LinearLayout>(R.id.addBankCardRoot)
        addBankCardRoot.visibility = View.GONE
        val addCard = activity.findViewById<TextView>(R.id.addCard)
        addCard.isSelected = false
        activity.checkSubmit()
    }
}
