/*
 * Supplies the list rows as a hard-coded set, with no loading step and no calls back to the view.
 */
package com.telrilio.noah.modules.amount

import com.telrilio.noah.R
import com.telrilio.noah.entries.UpdateAmountItem

class ManagerAmountPresenterImpl(private val mView: ManagerAmountView) : ManagerAmountPresenter {

    /**
     * Builds a new list of five entries on each call, in display order. Each entry pairs a
     * drawable with a string and passes false as its third value.
     */
    override fun getItems(): List<UpdateAmountItem> {
        return listOf(
                UpdateAmountItem(R.drawable.ic_amount_car, R.string.update_amount_car, false),
                UpdateAmountItem(R.drawable.ic_amount_insurance, R.string.update_amount_insurance, false),
                UpdateAmountItem(R.drawable.ic_amount_jd, R.string.update_amount_jd, false),
                UpdateAmountItem(R.drawable.ic_amount_gongjijin, R.string.update_amount_gongjijin, false),
                UpdateAmountItem(R.drawable.ic_amount_credit_card, R.string.update_amount_card, false)
        )
    }
}
