/*
 * Asks the receipt view's presenter to bind a card picked in the bank card dialog to the view's
 * loan application.
 */
package com.telrilio.noah.ui.widget.loan

import android.text.TextUtils
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.ui.widget.dialog.SelectBankCardDialog

class ReceiptCardListener(private val view: LoanStatusReceiptView) : SelectBankCardDialog.OnSelectedListener {
    override fun onSelected(card: BankCard?) {
        // Null picks and the loan's current card, compared by id, make no request.
        if (card == null || TextUtils.equals(card.cardId, view.mLoan.bankCardId)) return
        view.presenter.bindBankCard(view.mLoan.applyId, card, "1")
    }
}
