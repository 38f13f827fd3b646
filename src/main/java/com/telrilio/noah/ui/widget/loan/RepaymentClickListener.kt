/*
 * On click, submits repayment of the shown loan through the presenter, passing "0" and a null
 * final argument.
 */
package com.telrilio.noah.ui.widget.loan

import android.view.View

internal class RepaymentClickListener(private val repaymentView: LoanStatusRepaymentView) : View.OnClickListener {
    override fun onClick(view: View) {
        repaymentView.mHomePresenter.submitRepay(repaymentView.mLoan.applyId, repaymentView.mLoan.repayId, "0", null)
    }
}
