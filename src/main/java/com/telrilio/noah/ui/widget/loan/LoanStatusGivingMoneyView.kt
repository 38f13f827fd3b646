/*
 * Shows a loan while its money is being paid out: the status text, the approved amount, the term,
 * the per-period repayment and the receiving card. setStatus stores the Loan and fills the views;
 * the presenter it receives is not kept. The repayment tip opens a popup built from fields of the
 * stored Loan, and its listener is attached only in setStatus.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.DensityUtil
import com.telrilio.noah.R
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter
import com.telrilio.noah.ui.widget.CustomPopup
import kotlinx.android.synthetic.main.layout_loan_status_giving_money.*
import kotlinx.android.synthetic.main.pop_loan_review_pass_repayment_tip.view.*

class LoanStatusGivingMoneyView(context: Context) : FrameLayout(context), ILoanStatusView, View.OnClickListener {
    private lateinit var mLoan: Loan

    init {
        inflateLayout(R.layout.layout_loan_status_giving_money, true)
    }

    // The click arrives only after setStatus has set the listener, so mLoan is already initialised
    // here.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.periodRepaymentTip -> {
                val view = inflateLayout(R.layout.pop_loan_review_pass_repayment_tip)
                view.content.text = mLoan.repayAmountMessage
                view.rightTop.text = mLoan.trialOfficial
                // The popup is not dismissed by outside touches, dims the background to 0.7 alpha,
                // and sits 45dp left and 5dp above the anchor.
                CustomPopup.PopupBuilder(context).run {
                    setContentView(view)
                    setOutsideTouchable(false)
                    setBackgroundAlpha(0.7f)
                }.build().show(v, -DensityUtil.dp(45), -DensityUtil.dp(5))
            }
        }
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        mLoan = loan
        statusMessage.text = loan.statusMessage
        subStatusMessage.text = loan.statusAssistMessage
        approveAmount.setRightText(loan.approveAmount.formatMoney())
        applyPeriod.setRightText(context.getString(R.string.link_period, loan.loanTotalTerm))
        // 借款周期还款额
        periodRepayment.setRightText(context.getString(R.string.link_period_payment, loan.repayAmount))
        periodRepayment.setLeftText(loan.repayAmountLableName)
        periodRepaymentTip.setOnClickListener(this)
        bankImage.loadImage(loan.receiptBankCardLogo)
        bankName.text = loan.formatReceiptBankName
        bankType.text = loan.formatReceiptBankCardType
        // Each "|" in the prompt becomes a line break; a null prompt leaves the text empty.
        bottomTip.text = loan.prompt?.replace("|", "\n")
    }

}
