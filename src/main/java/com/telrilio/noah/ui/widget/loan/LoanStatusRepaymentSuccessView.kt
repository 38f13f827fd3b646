/*
 * Shows the successful-repayment state of a loan and then opens a RepaymentSuccessDialog.
 * setStatus stores the loan and presenter, fills in the term, due date, overdue days, repayment
 * bank, and amount, and turns the change-card row on or off. It fills these fields the same way
 * LoanStatusRepaymentFailedView does, minus the two repayment buttons. The dialog gets a
 * RepaymentSuccessClickListener built around this view. The companion accessors let other code
 * read the stored fields, but only after setStatus.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter
import com.telrilio.noah.ui.widget.dialog.RepaymentSuccessDialog

class LoanStatusRepaymentSuccessView(context: Context) : FrameLayout(context), ILoanStatusView {

    /**
     * Both are lateinit and are assigned only by setStatus.
     */
    private lateinit var mLoan: Loan
    private lateinit var mHomePresenter: HomePresenter

    init {
        // Uses the same layout as the failed view, but this view never touches the repaymentAll or
        // repaymentNow buttons.
        inflateLayout(this, R.layout.layout_loan_status_repayment_others, true)

    }

    /**
     * The change-card row is enabled only when isSupportChangeBankCard equals exactly 1; any other
     * value disables it and hides its right-hand image.
     */
    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        this.mLoan = loan
        this.mHomePresenter = presenter
        //借款期数
        (findViewById<View>(R.id.applyPeriod) as TextViewPro).setRightText(loan.loanTerm)
        //还款日期
        (findViewById<View>(R.id.repaymentDate) as TextViewPro).setRightText(loan.repayDate)
        //逾期天数
        if (loan.overDueDays <= 0) {
            (findViewById<View>(R.id.overdueDate) as TextViewPro).visibility = View.GONE
            // The overdue row and its icon are hidden together when overDueDays is zero or
            // negative.
            findViewById<ImageView>(R.id.overdueDateImage).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.overdueDate) as TextViewPro).visibility = View.VISIBLE
            (findViewById<View>(R.id.overdueDate) as TextViewPro).setRightText(loan.overDueDays.toString())
            // For a positive value, such as overDueDays 5, the row shows "5" and the icon appears.
            findViewById<ImageView>(R.id.overdueDateImage).visibility = View.VISIBLE
        }
        //还款银行图片
        (findViewById<View>(R.id.bankImage) as ImageView).loadImage(loan.repayBankCardLogo)
        //还款银行名称
        (findViewById<View>(R.id.bankName) as TextView).text = loan.getFormatRepaymentBankName()
        (findViewById<View>(R.id.bankName) as TextView).tag = loan.receiptBankCardId
        //还款银行卡类型
        (findViewById<View>(R.id.bankType) as TextView).text = loan.getFormatRepaymentBankCardType()

        //支持更换银行卡
        if (loan.isSupportChangeBankCard == 1) {
            (findViewById<View>(R.id.repaymentAccount) as TextViewPro).setRightImageVisibility(View.VISIBLE)
            (findViewById<View>(R.id.repaymentAccount) as TextViewPro).isEnabled = true
        } else {
            (findViewById<View>(R.id.repaymentAccount) as TextViewPro).setRightImageVisibility(View.GONE)
            (findViewById<View>(R.id.repaymentAccount) as TextViewPro).isEnabled = false
        }
        //还款金额
        (findViewById<View>(R.id.repaymentAmount) as TextViewPro).setRightText(mLoan.repayAmount.formatMoney())

        // A new dialog is built and shown on every setStatus call.
        RepaymentSuccessDialog(context, RepaymentSuccessClickListener(this)).apply {
            // The loan's alertInfo is set before show() so the dialog has its text when it
            // appears.
            setAlertInfo(loan.alertInfo)
            show()
        }
    }

    /**
     * Reading these before setStatus throws because the fields are lateinit.
     */
    companion object {
        fun getLoan(view: LoanStatusRepaymentSuccessView) = view.mLoan
        fun getHomePresenter(view: LoanStatusRepaymentSuccessView) = view.mHomePresenter
    }
}
