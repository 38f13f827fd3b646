/*
 * Drives the final loan-submission screen. onCreate builds the presenter and asks for the submit
 * info, which returns through showSubmitInfo and fills mLoan, the amounts, the term, the bank card
 * and the agreements. Taps open dialogs for term, purpose and bank card. Their listeners write
 * back through the internal fields, and presenter callbacks update the labels. Submission needs
 * the submit button selected and every agreement ticked. Location permission is requested on each
 * resume, and refusing it closes the screen.
 */
package com.telrilio.noah.modules.loan.step.submit

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.telrilio.common.extensions.inflateView
import com.telrilio.common.extensions.loadImage
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.DensityUtil
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.permission.PermissionDenied
import com.telrilio.common.ui.permission.PermissionGranted
import com.telrilio.common.ui.permission.PermissionHelper
import com.telrilio.common.widget.dialog.select.OptionSelectDialog
import com.telrilio.noah.R
import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.info.SubmitLoanInfo
import com.telrilio.noah.manager.ConfigManager
import com.telrilio.noah.manager.LocationManager
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.others.agreement.Agreement2Adapter
import com.telrilio.noah.ui.widget.CustomPopup
import com.telrilio.noah.ui.widget.dialog.SelectBankCardDialog
import com.telrilio.noah.ui.widget.dialog.SelectLoanUseDialog
import kotlinx.android.synthetic.main.activity_step_submit_loan.*

class SubmitLoanActivity : AppBaseActivity(), SubmitLoanView, View.OnClickListener {

    companion object {

    }

    // Internal so the selection listeners in this package can reach the presenter and the loan
    // state.
    internal lateinit var mPresenter: LoanSubmitPresenter
    private lateinit var mAgreementAdapter: Agreement2Adapter
    // Null until showSubmitInfo runs; until then the term and purpose dialogs do not open.
    internal var mLoan: SubmitLoanInfo? = null

    internal var mApplyId: String = ""
    // The term last confirmed by showSubmitInfo or showMonthlyRepayment. Submit sends it and
    // showError restores the period label from it.
    private var mLastLoanTerm = "0"//最后分期数

    private fun selectLoanUse() {
        mLoan?.let {
            SelectLoanUseDialog(this).apply {
                setData(it.loanPurpose, it.loanPurposeDescribe)
                setOnSelectedUserListener(LoanPurposeSelectListener(this@SubmitLoanActivity))
            }.show()
        }
    }

    private fun selectPeriod() {
        mLoan?.let {
            // The term dialog opens only for a non-empty loanTermList, the same test that shows
            // the arrow icon in showSubmitInfo.
            it.loanTermList?.takeIf { !it.isEmpty() }?.let {
                OptionSelectDialog<KeyValue>(this).apply {
                    setOptions(it)
                    setOnOptionSelectListener(PeriodCountSelectListener(this@SubmitLoanActivity))
                }.show()
            }
        }
    }

    // Shows monthRepaymentDesc in a popup placed 67dp to the right of the tip icon and 5dp above
    // its bottom edge.
    private fun showPopTip(v: View) {
        val view: View = inflateView(this, R.layout.pop_loan_status_left_tip)
        view.findViewById<TextView>(R.id.text).text = mLoan?.monthRepaymentDesc
        CustomPopup.PopupBuilder(context).apply {
            contentView = view
        }.build().showAsDropDown(v, DensityUtil.dp2px(67.0f), -DensityUtil.dp2px(5.0f), Gravity.START)
    }

    // Request code 1001 links this request to the @PermissionGranted and @PermissionDenied
    // handlers below.
    private fun requestPermission() {
        PermissionHelper.with(this).apply {
            permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            requestCode(1001)
            request()
        }
    }

    // After the toast, the labels go back to mLoan's stored monthly amount and mLastLoanTerm, the
    // last confirmed values.
    override fun showError(message: String) {
        showToast(message)
        periodAmount.text = getString(R.string.link_yuan, mLoan?.monthRepaymentAmount)
        periodCount.text = getString(R.string.link_period, mLastLoanTerm)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning activity reloads the submit info, whatever the request or result code.
        mPresenter.loadSubmitInfo(mApplyId)
    }

    override fun onClick(v: View) {
        // Taps that ClickUtils counts as too fast are dropped before any dialog or request starts.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.periodAmountTip -> {
                showPopTip(v)
            }
            R.id.periodCount -> {
                selectPeriod()
            }
            R.id.loanPurpose -> {
                selectLoanUse()
            }
            // The cards arrive later through showBankCards.
            R.id.accountInfo -> mPresenter.loadBankCards(mApplyId, "1")
            R.id.submit -> {
                // The selected state is false after initViews and must be set true before
                // submission proceeds.
                if (!submit.isSelected) {
                    ToastUtils.showToast(context, R.string.need_select_loan_use)
                    return
                }
                if (mAgreementAdapter.isSelectedAll()) {
                    val applyId = mApplyId
                    // The cast throws if the purpose tag is unset or not a String.
                    val loanUse = loanPurpose.tag as String
                    val loanTerm = mLastLoanTerm
                    val cardId = mLoan?.bankCardId
                    mPresenter.submitLoan(applyId, loanUse, loanTerm, cardId)
                } else {
                    ToastUtils.showToast(this, R.string.agreement_all)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_submit_loan)
        mPresenter = SubmitLoanPresenterImpl(this)
        // This relies on initNecessaryData having filled mApplyId; otherwise an empty id is sent.
        mPresenter.loadSubmitInfo(mApplyId)
    }

    override fun onResume() {
        super.onResume()
        // The request runs on every resume, so a permission revoked while the app was away is
        // asked for again.
        requestPermission()
    }

    @PermissionGranted(1001)
    fun permissionGranted() {
        LocationManager.getInstance().init(context)
    }

    @PermissionDenied(1001)
    fun permissionDenied() {
        // Without location permission the screen closes.
        finish()
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        // A missing extra becomes an empty id.
        mApplyId = intent.getStringExtra("key_loan_apply_id") ?: ""
    }

    override fun initViews() {
        super.initViews()
        mAgreementAdapter = Agreement2Adapter(this)
        agreementList.adapter = mAgreementAdapter
        accountInfo.setOnClickListener(this)
        periodAmountTip.setOnClickListener(this)
        periodCount.setOnClickListener(this)
        loanPurpose.setOnClickListener(this)
        amount.typeface = Typeface.createFromAsset(context.assets, ConfigManager.getFontPath())
        submit.setOnClickListener(this)
        submit.isSelected = false
    }

    // Each load replaces mLoan and resets the term baseline, so any earlier dialog choices are
    // dropped.
    override fun showSubmitInfo(loan: SubmitLoanInfo) {
        mLoan = loan
        mLastLoanTerm = loan.loanTerm
        mAgreementAdapter.replaceItems(loan.channelAgreements)
        amount.text = loan.applyAmount
        periodAmount.text = getString(R.string.link_yuan, loan.monthRepaymentAmount)
        periodCount.text = getString(R.string.link_period, loan.loanTerm)
        // With a term list of three entries the arrow is shown; a null or empty list gets a
        // transparent icon. The icon hints at what selectPeriod allows.
        loan.loanTermList?.takeIf { !it.isEmpty() }?.run {
            periodCount.setIcon(R.drawable.ic_arrow_right_fill)
        } ?: periodCount.setIcon(android.R.color.transparent)
        bankImage.loadImage(loan.receivBankIconUrl)
        bankType.text = loan.cardTypeName
        bankName.text = loan.formatReceipBankName2
        // Only the value 1 lets the account row open the card dialog. Any other value hides the
        // arrow and disables the row.
        if (loan.isSupportChangeBankCard == 1) {
            accountInfo.setRightImageVisibility(View.VISIBLE)
            accountInfo.isEnabled = true
        } else {
            accountInfo.setRightImageVisibility(View.GONE)
            accountInfo.isEnabled = false
        }
    }

    override fun showBankCards(list: List<BankCard>?) {
        // A null list and an empty list both open the dialog with an empty list, so the dialog
        // always appears.
        list?.takeIf { !it.isEmpty() }?.let {
            selectBankCard(it)
        } ?: selectBankCard(emptyList())
    }

    private fun selectBankCard(list: List<BankCard>) {
        SelectBankCardDialog(this).apply {
            setTitle("收款账户")
            setApplyId(mApplyId)
            // mLoan must be loaded; the current card id is passed so the dialog can tell which
            // card is already in use.
            setCardId(mLoan!!.bankCardId)
            setData(list)
            setOnSelectedListener(BankCardSelectListener(this@SubmitLoanActivity))
        }.show()
    }

    // Only the amount label is updated here; the period label keeps what the selection wrote.
    override fun showMonthlyRepayment(amount: String, period: String) {
        periodAmount.text = getString(R.string.link_yuan, amount)
        // The new amount and period become the baseline for submitting and for later restores.
        mLoan?.monthRepaymentAmount = amount
        mLastLoanTerm = period
        ToastUtils.showToast(this, R.string.modify_success)
    }
}
