/*
 * On click, submits repayment the same way as RepaymentClickListener, but passes "1" instead of
 * "0" as the third argument.
 */
package com.telrilio.noah.ui.widget.loan

import android.view.View

internal class RepaymentOptionClickListener(private val repaymentView: LoanStatusRepaymentView) : View.OnClickListener {
    override fun onClick(view: View) {
        repaymentView.mHomePresenter.submitRepay(repaymentView.mLoan.applyId, repaymentView.mLoan.repayId, "1", null)
    }
}
