/*
 * On click, asks the home presenter to fetch apply fields for the loan on the success view, using
 * its applyId and its key as a string.
 */
package com.telrilio.noah.ui.widget.loan

import android.view.View

internal class RepaymentSuccessClickListener(private val repaymentSuccessView: LoanStatusRepaymentSuccessView) : View.OnClickListener {
    override fun onClick(view: View) {
        repaymentSuccessView.homePresenter.fetchApplyField(repaymentSuccessView.mLoan.applyId, repaymentSuccessView.mLoan.key.toString())
    }
}
