/*
 * On click, asks the home presenter to fetch apply fields for the failed loan, using its applyId
 * and its key as a string.
 */
package com.telrilio.noah.ui.widget.loan

import android.view.View

internal class RepaymentFailedClickListener(private val repaymentFailedView: LoanStatusRepaymentFailedView) : View.OnClickListener {
    override fun onClick(view: View) {
        repaymentFailedView.homePresenter.fetchApplyField(repaymentFailedView.mLoan.applyId, repaymentFailedView.mLoan.key.toString())
    }
}
