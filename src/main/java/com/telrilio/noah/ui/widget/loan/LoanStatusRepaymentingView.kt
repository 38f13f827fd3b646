/*
 * Fills a repayment layout, inflated once at construction, from the Loan given to setStatus: repay
 * amount and date, status texts, repayment card logo, name and type, and overdue days. The
 * presenter argument is not kept.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.noah.R
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter
import kotlinx.android.synthetic.main.layout_loan_status_repayment_ing.*

class LoanStatusRepaymentingView(context: Context) : FrameLayout(context), ILoanStatusView {

    // Assigned in setStatus; reading it earlier throws because it is lateinit.
    private lateinit var mLoan: Loan

    init {
        inflateLayout(R.layout.layout_loan_status_repayment_ing, true)
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        mLoan = loan
        repaymentAmount.setRightText(formatMoney(mLoan.repayAmount))
        repaymentDate.setRightText(mLoan.repayDate)
        statusMessage.text = loan.statusMessage
        bankImage.loadImage(mLoan.repayBankCardLogo)
        bankName.text = mLoan.formatRepaymentBankName
        bankName.tag = mLoan.receiptBankCardId
        bankType.text = mLoan.formatRepaymentBankCardType
        // Zero or negative overdue days hide the row; for example, 3 days shows it with link_day
        // formatted with 3.
        if (mLoan.overDueDays <= 0) {
            overdueDate.visibility = View.GONE
        } else {
            overdueDate.visibility = View.VISIBLE
            overdueDate.setRightText(context.getString(R.string.link_day, mLoan.overDueDays))
        }
        bottomTip.text = loan.statusAssistMessage
    }
}
