/*
 * Declares the submit-screen actions the view calls: load the screen data, change the term, load
 * bank cards and submit.
 */
package com.telrilio.noah.modules.loan.step.submit

import com.telrilio.common.mvp.base.BasePresenter

interface LoanSubmitPresenter : BasePresenter {
    fun loadSubmitInfo(applyId: String)
    /**
     * The bank card id may be null.
     */
    fun submitLoan(applyId: String, loanPurpose: String, loanTerm: String, bankCardId: String?)
    fun changePeriod(applyId: String, period: String)
    fun loadBankCards(applyId: String, bizType: String)
}
