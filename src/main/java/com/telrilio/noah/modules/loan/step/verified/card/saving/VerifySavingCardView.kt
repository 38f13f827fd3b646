/*
 * Defines the callbacks through which the presenter's reply handlers update the savings-card
 * screen.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.VerifyCodeResult

interface VerifySavingCardView : BaseView, BaseLifecycleView {

    /**
     * Called only when the lookup marks the card as supported.
     */
    fun showBankCard(card: BankCard)

    /**
     * 获取验证码
     */
    fun showVerifyCodeResult(verifyCodeResult: VerifyCodeResult)

    fun showBankCardError(message: String)

    fun showVerifyCodeError(message: String)

    /**
     * Called after a card is submitted or confirmed, once the reload flag has been stored.
     */
    fun onBankCardUpdated()

}
