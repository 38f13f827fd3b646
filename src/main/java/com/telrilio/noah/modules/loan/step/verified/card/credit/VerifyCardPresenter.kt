/*
 * Defines the card-verification operations a view can trigger; CreditCardPresenter implements them
 * and reports every outcome back through VerifyCardView.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import com.telrilio.common.mvp.base.BasePresenter
import com.telrilio.noah.entries.BankCard

interface VerifyCardPresenter : BasePresenter {
    fun queryBankCard(bankCardId: String)
    fun requestSmsCode(applyId: String?, bankCard: BankCard, phone: String)
    fun submitBindCard(applyId: String?, bankCard: BankCard, smsCode: String)
    fun confirmBankCard(applyId: String?, cardId: String?)
}
