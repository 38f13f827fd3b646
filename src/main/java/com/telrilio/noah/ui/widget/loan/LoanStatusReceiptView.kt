/*
 * Shows the bank-card receipt step of a loan and lets the user adjust and submit it. setStatus
 * stores the Loan and HomePresenter and fills every widget, so it must run before any click or
 * callback, since those read both fields. Clicks open the period, coupon, bank-card, agreement and
 * insurance dialogs or tip popups. Submit goes through the agreement dialog and the confirm dialog
 * before asking the presenter to submit. The period and bank-card result methods rewrite the shown
 * values and the view tags that submit reads, while agreement checkbox changes feed back into the
 * submit button state.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.DensityUtil
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.widget.dialog.select.OptionSelectDialog
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter
import com.telrilio.noah.modules.others.agreement.Agreement2Adapter
import com.telrilio.noah.ui.widget.CustomPopup
import com.telrilio.noah.ui.widget.dialog.InsuranceConfirmDialog
import com.telrilio.noah.ui.widget.dialog.LoanAgreementDialog
import com.telrilio.noah.ui.widget.dialog.SelectBankCardDialog
import com.telrilio.noah.ui.widget.dialog.SelectCouponDialog
import kotlinx.android.synthetic.main.layout_loan_status_receipt.*

class LoanStatusReceiptView(context: Context) : FrameLayout(context), View.OnClickListener,
    Agreement2Adapter.OnCheckedChangeListener, ILoanStatusView {

    // Assigned only in setStatus; reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var mLoan: Loan
    private lateinit var mHomePresenter: HomePresenter

    private val agreementAdapter = Agreement2Adapter(context)

    init {
        // The layout must be inflated before the synthetic view references below are used, or they
        // would find no views.
        inflateLayout(R.layout.layout_loan_status_receipt, true)

        applyPeriod.setOnClickListener(this)
        periodRepaymentTip.setOnClickListener(this)
        insuranceTip.setOnClickListener(this)
        receiptBank.setOnClickListener(this)
        mineCard.setOnClickListener(this)
        submit.setOnClickListener(this)

        agreementAdapter.setOnCheckedChangeListener(this)
        agreementList.adapter = agreementAdapter
    }

    private fun showAgreementDialog() {
        LoanAgreementDialog(context).apply {
            setData(mLoan.agreementPopInfo)
            setOnConfirmListener(ReceiptRefreshListener(this@LoanStatusReceiptView))
            show()
        }
    }

    private fun showConfirmDialog() {
        InsuranceConfirmDialog(context).apply {
            setData(mLoan.confirmPopInfo)
            setOnConfirmListener(ReceiptConfirmListener(this@LoanStatusReceiptView))
            show()
        }
    }

    override fun onClick(v: View) {
        // Ignores taps that ClickUtils judges too quick, so a double tap does not open two dialogs
        // or submit twice.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.applyPeriod -> {
                selectPeriod()
            }
            R.id.mineCard -> {
                SelectCouponDialog(context).apply {
                    setData(mLoan.couponList)
                    show()
                }
            }
            R.id.submit -> {
                // A false isSelected here means some agreement is unchecked while an agreement
                // popup exists (see updateSubmitButton). For example, with agreementPopInfo set
                // and one box unchecked, the agreement dialog opens and nothing is submitted.
                if (!submit.isSelected && mLoan.agreementPopInfo != null) {
                    showAgreementDialog()
                    return
                }
                // While confirmPopInfo is non-null, each submit tap that gets this far shows the
                // confirm dialog instead of submitting directly.
                if (mLoan.confirmPopInfo != null) {
                    showConfirmDialog()
                    return
                }
                // The card id and term come from view tags set in setStatus, modifyPeriodSuccess
                // and changeBankCardSuccess, and both casts require those tags to hold Strings.
                mHomePresenter.submitBankCardLoan(mLoan.applyId, bankName.tag as String, applyPeriod.tag as String)
            }
            R.id.receiptBank -> {
                mHomePresenter.loadBankCardList(mLoan.applyId, "1")
            }
            R.id.periodRepaymentTip -> {
                val view = inflateLayout(R.layout.pop_loan_review_pass_repayment_tip)
                val content = view.findViewById<TextView>(R.id.content)
                val rightTop = view.findViewById<TextView>(R.id.rightTop)
                content.text = mLoan.repayAmountMessage
                rightTop.text = mLoan.trialOfficial
                CustomPopup.PopupBuilder(context).also {
                    it.setView(view)
                    it.setOutsideTouchable(false)
                    it.setDimAmount(0.7f)
                }.build().showAt(v, -DensityUtil.dp(45), -DensityUtil.dp(5))
            }
            R.id.insuranceTip -> {
                val view = inflateLayout(R.layout.pop_loan_review_pass_insurance_tip)
                val content = view.findViewById<TextView>(R.id.content)
                content.text = mLoan.comInsuranceMessage
                CustomPopup.PopupBuilder(context).also {
                    it.setView(view)
                    it.setOutsideTouchable(false)
                    it.setDimAmount(0.7f)
                }.build().showAt(v, -DensityUtil.dp(95), -DensityUtil.dp(5))
            }
        }
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        this.mLoan = loan
        this.mHomePresenter = presenter

        statusMessage.text = loan.statusMessage
        subStatusMessage.text = loan.statusAssistMessage

        progress.setProgress(loan.remainTime, loan.totalValidTime)
        date.text = loan.remainTime.toString()
        unit.text = loan.remainTimeUnit

        applyAmount.setRightText(loan.approveAmount.formatMoney())

        applyPeriod.setRightText(context.getString(R.string.link_period, loan.loanTotalTerm))
        applyPeriod.tag = loan.loanTotalTerm
        // The period row is tappable and shows its arrow only when isAllowModifyTerm is exactly 1;
        // any other value locks the term.
        applyPeriod.isEnabled = loan.isAllowModifyTerm == 1
        applyPeriod.setRightImageVisibility(if (loan.isAllowModifyTerm == 1) View.VISIBLE else View.GONE)

        periodRepayment.setRightText(context.getString(R.string.link_period_payment, loan.repayAmount))

        bankImage.loadImage(loan.receiptBankCardLogo)
        bankName.text = loan.formatReceiptBankName
        bankName.tag = loan.bankCardId
        bankType.text = loan.formatReceiptBankCardType

        // With a null or empty coupon list, the row shows noCouponMessage, ignores taps and hides
        // its arrow.
        if (loan.couponList.isNullOrEmpty()) {
            mineCard.rightTextView.text = loan.noCouponMessage
            mineCard.isClickable = false
            mineCard.rightImageView.visibility = View.GONE
        } else {
            mineCard.isClickable = true
            mineCard.rightImageView.visibility = View.VISIBLE
        }

        insurance.setRightText(loan.comInsurance)

        periodRepayment.setLeftText(loan.repayAmountLableName)

        agreementAdapter.replaceItems(loan.agreementList)

        bottomTip.text = loan.repayAssistMessage
        // Runs after the adapter gets the new agreements so the button reflects their checked
        // state.
        updateSubmitButton()
    }

    // With no agreement popup, submit stays disabled until every agreement is checked. With a
    // popup, submit is always enabled, and isSelected tracks whether all are checked so onClick
    // can route unchecked cases to the agreement dialog.
    private fun updateSubmitButton() {
        if (mLoan.agreementPopInfo == null) {
            submit.isEnabled = agreementAdapter.isAllChecked()
            submit.isSelected = true
        } else {
            submit.isEnabled = true
            submit.isSelected = agreementAdapter.isAllChecked()
        }
    }

    private fun selectPeriod() {
        OptionSelectDialog<String>(context).apply {
            setOptions(mLoan.selectLoanTermList)
            setOnOptionSelectListener(LoanTermSelectListener(this@LoanStatusReceiptView))
            show()
        }
    }

    override fun onCheckedChanged() {
        updateSubmitButton()
    }

    // Updates the applyPeriod tag as well as the text, because submit sends that tag as the term.
    fun modifyPeriodSuccess(amount: String, premiumAmount: String, period: String) {
        applyPeriod.setRightText(context.getString(R.string.link_period, period))
        applyPeriod.tag = period
        periodRepayment.setRightText(context.getString(R.string.link_period_payment, amount))
        insurance.setRightText(premiumAmount.formatMoney())
    }

    // Writes the new card id both to bankName.tag, which submit sends, and to mLoan.bankCardId,
    // which selectBankCard passes to the picker as the current card.
    fun changeBankCardSuccess(bankCard: BankCard) {
        ToastUtils.showToast(context, R.string.change_bank_card_success)
        bankImage.loadImage(bankCard.showBankLogo)
        bankType.text = "储蓄卡"
        bankName.text = bankCard.showBankName
        bankName.tag = bankCard.cardId
        mLoan.bankCardId = bankCard.cardId
    }

    private fun selectBankCard(list: List<BankCard>) {
        val dialog = SelectBankCardDialog(context)
        dialog.setApplyId(mLoan.applyId)
        dialog.setCardId(mLoan.bankCardId)
        dialog.setData(list)
        dialog.setTitle("收款账户")
        dialog.setOnSelectedListener(ReceiptCardListener(this))
        dialog.show()
    }

    // A null or empty list still opens the picker, just with no cards.
    fun getBankCardSuccess(list: List<BankCard>?) {
        if (list.isNullOrEmpty()) {
            selectBankCard(emptyList())
        } else {
            selectBankCard(list)
        }
    }

}
