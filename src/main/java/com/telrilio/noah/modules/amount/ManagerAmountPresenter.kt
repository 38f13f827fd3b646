/*
 * Contract through which the activity gets the rows to show in its list.
 */
package com.telrilio.noah.modules.amount

import com.telrilio.common.mvp.base.BasePresenter
import com.telrilio.noah.entries.UpdateAmountItem

interface ManagerAmountPresenter : BasePresenter {
    fun getItems(): List<UpdateAmountItem>
}
