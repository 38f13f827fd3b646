/*
 * Forwards the term picked in the unit selector to the receipt view's home presenter, which
 * changes the loan term using the loan's applyId and the term value as a string.
 */
package com.telrilio.noah.ui.widget.loan

import com.telrilio.common.entries.IUnitSelect
import com.telrilio.common.widget.select.unit.UnitSelector
import com.telrilio.noah.entries.exchange.LoanTerm

internal class LoanTermSelectListener<T : IUnitSelect>(private val receiptView: LoanStatusReceiptView) : UnitSelector.OptionSelectListener<LoanTerm> {
    override fun onOptionSelected(term: LoanTerm) {
        receiptView.homePresenter.changeLoanTerm(receiptView.mLoan.applyId, term.value.toString())
    }
}
