/*
 * Shows a loan whose payout failed and lets the user confirm it or, when the loan allows, switch
 * the receiving bank card. setStatus fills the views from a Loan, keeps the Loan and
 * HomePresenter, and attaches the click listeners last, so onClick cannot run while those lateinit
 * fields are unset. Submit and card clicks are passed to the presenter. getBankCardSuccess opens
 * SelectBankCardDialog with a card list. changeBankCardSuccess redraws the card and writes its id
 * into mLoan.bankCardId, so the next submit sends it.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.DensityUtil
import com.telrilio.common.ui.ToastUtils
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter
import com.telrilio.noah.ui.widget.CustomPopup
import com.telrilio.noah.ui.widget.dialog.SelectBankCardDialog
import kotlinx.android.synthetic.main.layout_loan_status_giving_money_failed.*
import kotlinx.android.synthetic.main.pop_loan_status_left_tip.view.*

class LoanStatusGivingMoneyFailedView(context: Context) : FrameLayout(context), View.OnClickListener, ILoanStatusView {
    private lateinit var mHomePresenter: HomePresenter
    private lateinit var mLoan: Loan

    init {
        inflateLayout(R.layout.layout_loan_status_giving_money_failed, true)
    }

    override fun onClick(v: View) {
        // Drops rapid repeat taps so one tap cannot send the same presenter request twice.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.submit -> {
                // A loan that allows a card change sends the currently chosen card id, which may
                // be one set by changeBankCardSuccess; otherwise no card id is sent.
                if (mLoan.isCanChangeCard) {
                    mHomePresenter.requestBankCardInfo(mLoan.applyId, mLoan.bankCardId)
                } else {
                    mHomePresenter.requestBankCardInfo(mLoan.applyId, null)
                }
            }
            R.id.receiptBank -> {
                // Only reachable when receiptBank is enabled, which setStatus does only for loans
                // that allow a card change.
                mHomePresenter.loadBankCardList(mLoan.applyId, "1")
            }
            R.id.periodRepaymentTip -> {
                showPopTip(v)
            }
        }
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        mLoan = loan
        mHomePresenter = presenter
        statusMessage.text = loan.statusMessage
        subStatusMessage.text = loan.statusAssistMessage
        applyAmount.setRightText(loan.approveAmount.formatMoney())
        applyPeriod.rightTextView.text = context.getString(R.string.link_period, loan.loanTotalTerm)
        periodRepayment.rightTextView.text = loan.repayAmount?.formatMoney()
        periodRepaymentTip.setOnClickListener(this)
        bankImage.loadImage(loan.receiptBankCardLogo)
        bankName.text = loan.formatReceiptBankName
        bankType.text = loan.formatReceiptBankCardType

        // Both branches set every toggled property, so reusing this view for a different loan
        // leaves no state from the earlier one.
        if (loan.isCanChangeCard) {
            modifyBankCardContainer.setBackgroundResource(R.drawable.change_bank_card_container)
            changeMarginTop(modifyBankCardContainer, DensityUtil.dp(10))
            modifyBankCardTips.visibility = View.VISIBLE
            receiptBank.setRightImageVisibility(View.VISIBLE)
            receiptBank.isEnabled = true
            submit.setText(R.string.ensure_modify)
        } else {
            modifyBankCardContainer.setBackgroundColor(Color.TRANSPARENT)
            changeMarginTop(modifyBankCardContainer, 0)
            modifyBankCardTips.visibility = View.GONE
            receiptBank.setRightImageVisibility(View.GONE)
            receiptBank.isEnabled = false
            submit.setText(R.string.ensure)
        }
        receiptBank.setOnClickListener(this)
        submit.setOnClickListener(this)
    }

    // Does nothing when the view is null or its params are not margin params; assigning
    // layoutParams back makes the view lay itself out again.
    private fun changeMarginTop(view: View?, topMargin: Int) {
        view?.run {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                this.topMargin = topMargin
                layoutParams = this
            }
        }
    }

    private fun showPopTip(view: View) {
        // Shows repayAmountMessage in a popup anchored at the tapped view, aligned to its end and
        // shifted 70.5dp left and 8dp up.
        val v = inflateLayout(com.telrilio.noah.R.layout.pop_loan_status_left_tip)
        v.text.text = mLoan.repayAmountMessage
        CustomPopup.PopupBuilder(context).run {
            setContentView(v)
        }.build().show(view, -DensityUtil.dp(70.5f), -DensityUtil.dp(8f), Gravity.END)
    }

    private fun selectBankCard(list: List<BankCard>) {
        // The dialog is given the loan's applyId and current card id, and its selection callback
        // is bound to this view.
        SelectBankCardDialog(context).apply {
            applyId = mLoan.applyId
            cardId = mLoan.bankCardId
            setData(list)
            setTitle("收款账户")
            onSelectedListener = GivingMoneyFailedCardListener(this@LoanStatusGivingMoneyFailedView)
        }.show()
    }

    fun getBankCardSuccess(list: List<BankCard>?) {
        // A null list is treated like an empty one, so the dialog still opens, with no cards.
        if (list == null || list.isEmpty()) {
            selectBankCard(emptyList())
        } else {
            selectBankCard(list)
        }
    }

    /**
     * 切换卡成功
     */
    fun changeBankCardSuccess(bankCard: BankCard) {
        ToastUtils.showToast(context, R.string.change_bank_card_success)
        // Keeps mLoan in step with the shown card; the submit branch for changeable loans reads
        // this id.
        mLoan.bankCardId = bankCard.cardId
        bankImage.loadImage(bankCard.bankIconUrl)
        bankType.text = "储蓄卡"
        bankName.text = bankCard.formatBankName
        bankName.tag = bankCard.cardId
    }
}
