/*
 * Shows the failed-repayment state of a loan and then opens a RepaymentFailedDialog. setStatus is
 * the only place state is set. It stores the loan and presenter, fills in the term, due date,
 * overdue days, repayment bank, and amount, and turns the change-card row and both repayment
 * buttons on or off from integer flags. The dialog gets a RepaymentFailedClickListener built
 * around this view. The companion accessors let outside code read the stored loan and presenter,
 * so they work only after setStatus.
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
import com.telrilio.noah.ui.widget.dialog.RepaymentFailedDialog

/*还款失败*/
class LoanStatusRepaymentFailedView(context: Context) : FrameLayout(context), ILoanStatusView {

    /**
     * Both are lateinit and are assigned only by setStatus.
     */
    private lateinit var mLoan: Loan
    private lateinit var mHomePresenter: HomePresenter

    init {
        // Uses the same layout as LoanStatusRepaymentSuccessView, so both views look up the same
        // view IDs.
        inflateLayout(this, R.layout.layout_loan_status_repayment_others, true)

    }

    /**
     * Each flag check enables its control only when the value equals exactly 1, so 0, 2, or any
     * other value disables it.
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
            // negative, for example 0 or -2.
            findViewById<ImageView>(R.id.overdueDateImage).visibility = View.GONE
        } else {
            (findViewById<View>(R.id.overdueDate) as TextViewPro).visibility = View.VISIBLE
            (findViewById<View>(R.id.overdueDate) as TextViewPro).setRightText(loan.overDueDays.toString())
            // For a positive value, such as overDueDays 3, the row shows the text "3" and the icon
            // appears.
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
        //全额还款
        (findViewById<View>(R.id.repaymentAll) as TextView).isEnabled = loan.isSpAllSquared == 1
        //立即还款
        (findViewById<View>(R.id.repaymentNow) as TextView).isEnabled = loan.isSpChgCard == 1

        // A new dialog is built and shown on every setStatus call, so calling it twice opens two
        // dialogs.
        RepaymentFailedDialog(context, RepaymentFailedClickListener(this)).apply {
            // The loan's alertInfo is set before show() so the dialog has its text when it
            // appears.
            setAlertInfo(loan.alertInfo)
            show()
        }
    }

    /**
     * These give code outside the class access to the private fields; calling them before
     * setStatus throws because the fields are lateinit.
     */
    companion object {
        fun getLoan(view: LoanStatusRepaymentFailedView) = view.mLoan
        fun getHomePresenter(view: LoanStatusRepaymentFailedView) = view.mHomePresenter
    }
}
