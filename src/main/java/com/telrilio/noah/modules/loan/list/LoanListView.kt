/*
 * Loan list view contract: updateList receives a page's records, whether it is the last page, and
 * the overdue tip text.
 */
package com.telrilio.noah.modules.loan.list

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.LoanHistory

interface LoanListView : BaseView, BaseLifecycleView {

    fun updateList(records: List<LoanHistory>, isLastPage: Boolean, msg: String)
}
