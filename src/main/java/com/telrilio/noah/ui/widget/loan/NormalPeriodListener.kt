/*
 * When a period is picked, updates the normal loan view's period label, stored period, and
 * interest and repayment formulas for that period.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.Context
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.ui.widget.SelectPeriodView

class NormalPeriodListener(
        private val view: LoanStatusNormalView,
        private val context: Context) : SelectPeriodView.OnSelectChangedListener {

    override fun onPeriodSelected(period: String) {
        view.findViewById<TextView>(R.id.loanPeriod).text = context.getString(R.string.link_month, period)
        view.setPeriod(period)
        view.setInterestFormula(view.currentProduct.getCurrentInterestFormula(period))
        view.setRepaymentFormula(view.currentProduct.getCurrentRepaymentFormula(period))
        // Runs last so the recomputed amount uses the new period and formulas.
        view.computeAmount()
    }
}
