/*
 * Loan application card that shows either a fixed amount or an editable amount for the current
 * product, lets the user switch between two products when the loan allows it, and computes
 * interest and total repayment for the chosen period. setStatus must run first, because it fills
 * the lateinit product, loan and presenter that every handler reads. Amount edits flow through
 * checkAmount into computeAmount, and period changes load new formulas before computeAmount runs.
 * computeAmount stores the raw repayment figure in repaymentAmount.tag, which the apply button
 * later sends to the presenter.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.DensityUtil
import com.telrilio.noah.R
import com.telrilio.noah.calc.FormulaCalculator
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.entries.LoanProduct
import com.telrilio.noah.manager.ConfigManager
import com.telrilio.noah.modules.main.home.HomePresenter
import com.telrilio.noah.modules.others.agreement.AgreementAdapter
import com.telrilio.noah.ui.widget.CustomPopup
import kotlinx.android.synthetic.main.layout_loan_status_normal.view.*

class LoanStatusNormalView(context: Context) : FrameLayout(context), View.OnClickListener, ILoanStatusView {

    // Set by setStatus and replaced when a card is tapped; its isEntryAmount flag decides whether
    // the amount is typed (1) or fixed (0) across all methods.
    private lateinit var currentProduct: LoanProduct
    private val agreementAdapter = AgreementAdapter(context)
    private lateinit var loan: Loan
    private lateinit var presenter: HomePresenter
    // These three are filled only by the period listener, so computeAmount does nothing until a
    // period has been selected.
    private var interestFormula: String? = null
    private var repaymentFormula: String? = null
    private var period: String? = null

    private val amountWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // checkAmount may call setText on this same field, which fires this watcher again with the
        // corrected text.
        override fun afterTextChanged(s: Editable?) {
            checkAmount(s.toString())
        }
    }

    init {
        inflateLayout(R.layout.layout_loan_status_normal, true)
        applyLoan.setOnClickListener(this)
        // Stays disabled until updateUI sees a fixed-amount product or checkAmount accepts a typed
        // amount.
        applyLoan.isEnabled = false
        repaymentTip.setOnClickListener(this)
        amountInput.addTextChangedListener(amountWatcher)
        agreementList.adapter = agreementAdapter
        // 切换期限后取对应的计算公式并重新计算
        selectPeriod.setOnSelectChangedListener { selectedPeriod ->
            val product = currentProduct
            // The period must be stored before computeAmount, which passes it to both formula
            // calculations.
            period = selectedPeriod
            interestFormula = product.getInterestFormula(selectedPeriod)
            repaymentFormula = product.getRepaymentFormula(selectedPeriod)
            computeAmount()
        }
    }

    // Typed-amount products read the input field; any other flag value reads the fixed amount
    // label.
    private fun getAmount(): String {
        val amount: String
        if (currentProduct.isEntryAmount == 1) {
            amount = amountInput.text.toString()
        } else {
            amount = this.amount.text.toString()
        }
        return amount
    }

    override fun onClick(v: View) {
        // Rapid repeat taps are dropped so a loan is not submitted twice.
        if (ClickUtils.isFastClick()) return
        when (v.id) {
            // The repayment argument is the unformatted value that computeAmount left in the tag,
            // not the displayed text.
            R.id.applyLoan -> presenter.submitLoan(getAmount(),
                    selectPeriod.getCurrentPeriod(),
                    agreementAdapter.getSelectedIds(),
                    currentProduct.loanChannel, repaymentAmount.tag.toString(),
                    currentProduct.productCode)
            R.id.leftContainer -> {
                // Tapping the card that is already selected changes nothing.
                if (leftContainer.isSelected()) return
                currentProduct = loan.getFirstProduct()
                selectUseCard(true)
                // The new product may have different limits or input mode, so the current input is
                // checked again below.
                updateUI()
                // 走一遍输入校验
                checkAmount(amountInput.text.toString())
            }
            R.id.rightContainer -> {
                if (rightContainer.isSelected()) return
                currentProduct = loan.getSecondProduct()
                selectUseCard(false)
                updateUI()
                // 走一遍输入校验
                checkAmount(amountInput.text.toString())
            }
            R.id.repaymentTip -> showPopTip(v)
        }
    }

    override fun setStatus(loan: Loan, presenter: HomePresenter) {
        this.loan = loan
        this.presenter = presenter
        agreementAdapter.replaceItems(this.loan.checkboxList)
        if (this.loan.isCanSelectProduct()){
            creditCardTab.visibility=View.VISIBLE
            val leftProduct = loan.getFirstProduct()
            val rightProduct = loan.getSecondProduct()
            // While the presenter reports loading, the second product starts selected, and
            // selectUseCard below highlights the right card to match.
            currentProduct = if (presenter.isLoading()) rightProduct else leftProduct
            leftContainer.setBackgroundResource(leftProduct.getProductBackground())
            leftTitle.text = leftProduct.labelName
            leftSubTitle.text = leftProduct.labelAmountName
            rightContainer.setBackgroundResource(rightProduct.getProductBackground())
            rightTitle.text = rightProduct.labelName
            rightSubTitle.text = rightProduct.labelAmountName
        }else{
            creditCardTab.visibility=View.GONE
            currentProduct = loan.getFirstProduct()
        }
        // Both cards get click handlers even when the tab is hidden.
        leftContainer.setOnClickListener(this)
        rightContainer.setOnClickListener(this)
        selectUseCard(!presenter.isLoading())
        updateUI()
    }

    private fun showPopTip(view: View) {
        val commonPop = inflateLayout(R.layout.pop_loan_status_normal_repayment_tip)
        val pop: TextView = commonPop.findViewById(R.id.text)
        pop.text = currentProduct.trialOfficial
        val builder = CustomPopup.PopupBuilder(context)
        builder.setContentView(commonPop)
        val popupWindow = builder.create()
        // The x offset is minus the popup width plus 22dp; for example, a 200px popup at density 2
        // gives -200 + 44 = -156, with a y offset of -5dp.
        popupWindow.show(view, -popupWindow.getPopupWidth() + DensityUtil.dp2px(22f), -DensityUtil.dp2px(5f), Gravity.END)
    }

    /**
     * currentProduct更新等操作
     */
    private fun updateUI() {
        // 设置默认可用额度
        if (currentProduct.isEntryAmount == 1) {
            // For typed amounts, the min–max range is shown, and the red limit text is prepared
            // but stays hidden until checkAmount finds an amount below the minimum.
            amount.visibility = View.GONE
            loanLimitBlue.visibility = View.VISIBLE
            loanLimitBlue.text = this.resources.getString(R.string.home_loan_amount_limit, currentProduct.minLoanAmount, currentProduct.maxLoanAmount)
            // The font is loaded from assets again on every updateUI call.
            amountInput.apply { visibility = View.VISIBLE;hint = currentProduct.getInputHintAmount();typeface = Typeface.createFromAsset(this@LoanStatusNormalView.context.getAssets(), ConfigManager.getFontPath()) }
            loanLimitRed.visibility = View.GONE
            loanLimitRed.text = currentProduct.loanLimitOfficial
            applyLoan.isEnabled = false
        } else {
            // Fixed amounts can be submitted at once, so apply is enabled without any validation.
            amount.visibility = View.VISIBLE
            amount.text = currentProduct.defaultLoanAmount
            amount.typeface = Typeface.createFromAsset(context.getAssets(), ConfigManager.getFontPath())
            loanLimitBlue.visibility = View.GONE
            amountInput.visibility = View.GONE
            loanLimitRed.visibility = View.GONE
            applyLoan.isEnabled = true
        }
        // 设置默认期限
        selectPeriod.setData(currentProduct.getCanPeriodCountList(), currentProduct.defaultLoanTerm)
    }

    /**
     * 计算服务费和还款总额,data-> repaymentAmount.tag
     */
    private fun computeAmount() {
        // An empty input counts as "0", so both formulas still get a number while the field is
        // blank.
        val amount = if (currentProduct.isEntryAmount == 0) currentProduct.defaultLoanAmount else if (amountInput.text.toString().length == 0) "0" else amountInput.text.toString()
        // Without a repayment formula, the earlier interest and repayment texts are left
        // unchanged.
        if (TextUtils.isEmpty(repaymentFormula)){
            return
        }
        val loanInterest = FormulaCalculator().calculateSimple(amount, period, interestFormula).toString()
        this.loanInterest.text = loanInterest.formatMoney(2)
        val repaymentAmount = FormulaCalculator().calculate(amount, period, this.repaymentFormula, this.interestFormula).toString()
        // With an amount of "0", the repayment label shows "--", but the interest label and the
        // tag are still updated.
        if (amount=="0")this.repaymentAmount.text = "--" else this.repaymentAmount.text = repaymentAmount.formatMoney(2)
        this.repaymentAmount.tag = repaymentAmount
    }

    // true highlights the left card and false the right; only the deselected card's elevation is
    // set to 0 here.
    private fun selectUseCard(use: Boolean) {
        if (use) {
            leftContainer.isSelected = true
            leftStatus.isSelected = true
            leftTitle.isSelected = true
            rightContainer.isSelected = false
            rightContainer.elevation = 0f
            rightStatus.isSelected = false
            rightTitle.isSelected = false
        } else {
            leftContainer.isSelected = false
            leftContainer.elevation = 0f
            leftStatus.isSelected = false
            leftTitle.isSelected = false
            rightContainer.isSelected = true
            rightStatus.isSelected = true
            rightTitle.isSelected = true
        }
    }

    // Example with a 500–5000 range: "05" is rewritten to "5" and rechecked through the watcher,
    // "6000" is clamped to "5000", "300" disables apply and shows the red limit, and "800" enables
    // apply.
    private fun checkAmount(input: String) {
        if (currentProduct.isEntryAmount == 0) {
            // 金额不可输入时无需校验
            return
        }
        if (TextUtils.isEmpty(input)) {
            applyLoan.isEnabled = false
            loanLimitRed.visibility = View.GONE
            computeAmount()
        } else if (input.length >= 2 && input.startsWith("0")) {
            amountInput.setText(input.substring(1))
            amountInput.setSelection(amountInput.text.toString().length)
        } else {
            val num = input.toInt()
            if (num > currentProduct.maxLoanAmount.toInt()) {
                // Clamping re-enters checkAmount through the watcher with the maximum, which lands
                // in the in-range branch; computeAmount then runs once more here.
                amountInput.setText(currentProduct.maxLoanAmount)
                amountInput.setSelection(amountInput.text.toString().length)
                computeAmount()
            } else {
                if (num < currentProduct.minLoanAmount.toInt()) {
                    computeAmount()
                    applyLoan.isEnabled = false
                    loanLimitRed.visibility = View.VISIBLE
                } else {
                    computeAmount()
                    applyLoan.isEnabled = !TextUtils.isEmpty(input)
                    loanLimitRed.visibility = View.GONE
                }
            }
        }
    }

}
