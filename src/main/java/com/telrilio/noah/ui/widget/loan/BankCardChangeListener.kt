package com.telrilio.noah.ui.widget.loan

import android.text.TextUtils
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.ui.widget.dialog.SelectBankCardDialog

class BankCardChangeListener(private val repaymentView: LoanStatusRepaymentView) : SelectBankCardDialog.OnSelectedListener {
    /**
     * A null selection does nothing.
     */
    override fun onSelected(card: BankCard?) {
        // Only rebind when a different card than the loan's current one was picked
        if (card != null && !TextUtils.equals(card.cardId, repaymentView.mLoan.bankCardId)) {
            // The fixed argument "2" is passed along with the chosen card.
            repaymentView.mHomePresenter.bindBankCard(repaymentView.mLoan.applyId, card, "2")
        }
    }
}
