/*
 * Shows a loan whose review failed: its status texts, term, applied amount, receipt card, a submit
 * button and an optional more-products image. setStatus stores the loan and presenter before it
 * attaches this view as the click listener of both buttons. The lateinit fields are therefore
 * filled before onClick can read them. Submit asks the presenter for bank card info for the loan's
 * application. The image opens OnlyWebActivity with the more-product redirect URL.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.R
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.base.OnlyWebActivity
import com.telrilio.noah.modules.main.home.HomePresenter
import kotlinx.android.synthetic.main.layout_loan_status_review_failed.*

class LoanStatusReviewFailedView(context: Context) : FrameLayout(context), View.OnClickListener, ILoanStatusView {

    private lateinit var mHomePresenter: HomePresenter
    private lateinit var mLoan: Loan

    init {
        inflateLayout(R.layout.layout_loan_status_review_failed, true)
    }

    override fun onClick(view: View) {
        // Taps that ClickUtils judges too fast are dropped before any action.
        if (ClickUtils.isFastClick()) return
        when (view.id) {
            R.id.submit -> {
                // 重新提交
                mHomePresenter.requestBankCardInfo(mLoan.applyId, null)
            }
            R.id.imageTip -> {
                // 跳更多产品
                val navigator = ActivityNavigator.with(context)
                navigator.to(OnlyWebActivity::class.java)
                // The web screen reads the address to load from this key_content extra.
                navigator.putExtra("key_content", mLoan.moreProduct.redirectUrl)
                navigator.start()
            }
        }
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        mLoan = loan
        mHomePresenter = presenter
        statusMessage.text = loan.statusMessage
        // Each | becomes a line break, so "a|b" shows as two lines. A null assist message yields
        // null text.
        subStatusMessage.text = loan.statusAssistMessage?.replace("|", "\n")
        applyPeriod.setRightText(context.getString(R.string.link_period, loan.loanTotalTerm))
        applyAmount.setRightText(formatMoney(loan.applyAmount))
        bankImage.loadImage(loan.receiptBankCardLogo, 4)
        bankName.text = loan.formatReceiptBankName
        bankType.text = loan.formatReceiptBankCardType
        submit.visibility = loan.buttonVisibility
        submit.text = loan.buttonMessage
        submit.setOnClickListener(this)
        // 更多产品
        imageTip.visibility = loan.moreProductVisibility
        imageTip.setImageURI(mLoan.moreProductImageUrl)
        imageTip.setOnClickListener(this)
    }
}
