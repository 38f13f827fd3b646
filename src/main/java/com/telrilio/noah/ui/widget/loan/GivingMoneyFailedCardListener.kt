/*
 * Binds a card picked in the bank card dialog to the view's loan application through the view's
 * home presenter.
 */
package com.telrilio.noah.ui.widget.loan

import android.text.TextUtils
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.ui.widget.dialog.SelectBankCardDialog

class GivingMoneyFailedCardListener(private val view: LoanStatusGivingMoneyFailedView) : SelectBankCardDialog.OnSelectedListener {
    override fun onSelected(card: BankCard?) {
        // Null picks and a card whose id equals the loan's current card id send no request.
        if (card == null || TextUtils.equals(card.cardId, view.mLoan.bankCardId)) return
        view.mHomePresenter.bindBankCard(view.mLoan.applyId, card, "1")
    }
}
