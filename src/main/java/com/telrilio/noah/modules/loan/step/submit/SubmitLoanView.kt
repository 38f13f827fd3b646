/*
 * Lists what the submit screen must be able to show, on top of the base view and lifecycle
 * contracts: screen data, repayment amount, errors and bank cards.
 */
package com.telrilio.noah.modules.loan.step.submit

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.info.SubmitLoanInfo

interface SubmitLoanView : BaseView, BaseLifecycleView {
    fun showSubmitInfo(info: SubmitLoanInfo)
    /**
     * Fed by LoanPeriodCallback with the amount and the period that was requested.
     */
    fun showMonthlyRepayment(monthRepaymentAmount: String, period: String)
    fun showError(message: String)
    /**
     * Gets either the cached list or a fresh response's records, and the list may be null.
     */
    fun showBankCards(bankCards: List<BankCard>?)
}
