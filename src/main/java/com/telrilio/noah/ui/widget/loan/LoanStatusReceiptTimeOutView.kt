/*
 * Shows a loan whose payout has timed out and lets the user ask the presenter for bank card
 * details again. The init block inflates the layout into this frame. setStatus stores the loan and
 * presenter, fills in the approved amount, the term count, and the receiving bank's logo, name and
 * card type, and then attaches the submit button's listener. onClick reads the stored fields, so
 * it can only run after setStatus.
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
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter

/*等待打款超时*/
class LoanStatusReceiptTimeOutView(context: Context) : FrameLayout(context), View.OnClickListener, ILoanStatusView {

    /**
     * Both fields are lateinit and are set only in setStatus; reading either one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mLoan: Loan
    private lateinit var mPresenter: HomePresenter

    init {
        // Passing true attaches the inflated views under this frame, which is what lets the
        // findViewById calls in setStatus find them.
        inflateLayout(this, R.layout.layout_loan_status_receipt_time_out, true)
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        this.mLoan = loan
        this.mPresenter = presenter
        //借款金额
        (findViewById<View>(R.id.applyAmount) as TextViewPro).setRightText(mLoan.approveAmount.formatMoney())
        //借款期数
        (findViewById<View>(R.id.applyPeriod) as TextViewPro).setRightText(context.getString(R.string.link_period, loan.loanTotalTerm))
        //收款银行图片
        (findViewById<View>(R.id.bankImage) as ImageView).loadImage(loan.receiptBankCardLogo)
        //收款银行名称
        (findViewById<View>(R.id.bankName) as TextView).text = loan.getFormatReceiptBankName()
        //收款银行卡类型
        (findViewById<View>(R.id.bankType) as TextView).text = loan.getFormatReceiptBankCardType()
        // The listener is attached only after both fields are assigned, so a click can never reach
        // onClick with them uninitialized.
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Drops this click when ClickUtils.isFastClick() returns true.
        if (ClickUtils.isFastClick()) return
        val applyId = mLoan.applyId
        // The view passes only the loan's applyId to the presenter and handles nothing else from
        // the click.
        mPresenter.requestBankCardInfo(applyId, null)
    }
}
