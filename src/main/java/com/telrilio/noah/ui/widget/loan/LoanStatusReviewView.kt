/*
 * Shows a loan under review. setStatus fills the status texts, loan amount, term, receipt card
 * logo and name, and the audit time message, and attaches this view to the wechat button. A tap on
 * that button opens a WechatFavDialog. The presenter argument is not stored.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.noah.R
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter
import com.telrilio.noah.ui.widget.dialog.WechatFavDialog
import kotlinx.android.synthetic.main.layout_loan_status_review.*

class LoanStatusReviewView(context: Context) : FrameLayout(context), View.OnClickListener, ILoanStatusView {

    private lateinit var mLoan: Loan

    init {
        inflateLayout(R.layout.layout_loan_status_review, true)
    }

    override fun onClick(view: View) {
        // Taps that ClickUtils reports as too fast are ignored.
        if (ClickUtils.isFastClick()) return
        when (view.id) {
            R.id.wechat -> {
                WechatFavDialog(context).show()
            }
        }
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        mLoan = loan
        // Each setStatus call sets the same listener again, replacing the previous one.
        wechat.setOnClickListener(this)
        statusMessage.text = mLoan.statusMessage
        statusAssistMessage.text = mLoan.statusAssistMessage
        applyAmount.setRightText(formatMoney(mLoan.loanAmount))
        applyPeriod.setRightText(context.getString(R.string.link_period, mLoan.loanTotalTerm))
        bankImage.loadImage(mLoan.receiptBankCardLogo)
        receiptBank.setRightText(mLoan.formatReceiptBankName)
        // The bottom tip shows the audit time message, while the assist message goes to its own
        // text above.
        bottomTip.text = mLoan.auditTimeMessage
    }
}
