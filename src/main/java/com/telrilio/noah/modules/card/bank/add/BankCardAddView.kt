/*
 * Declares what the add-card presenter and its callbacks call on the screen: show a checked card,
 * the SMS send result or its error, or a general error, close when binding ends, and supply the
 * card type used in every request.
 */
package com.telrilio.noah.modules.card.bank.add

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.VerifyCodeResult

interface BankCardAddView : BaseView, BaseLifecycleView {

    fun showBankCard(bankCard: BankCard)

    fun showVerifyCodeResult(verifyCodeResult: VerifyCodeResult)

    fun showError(message: String)

    fun showVerifyCodeError(message: String)

    fun finishBinding()

    fun getCardType(): String
}
