/*
 * Contract the bank-card screen calls: a bank lookup by card number, a verification-code request,
 * and the final card submission.
 */
package com.telrilio.noah.modules.card.bank.add

import com.telrilio.common.mvp.base.BasePresenter
import com.telrilio.noah.entries.BankCard

interface AddBankCardPresenter : BasePresenter {

    fun queryBankInfo(inputText: String)

    fun submitCardInfo(applyId: String?, bankCard: BankCard, inputText: String)

    fun submitBankCard(applyId: String?, bankCard: BankCard, inputText: String)
}
