/*
 * Declares what the response callbacks report to the screen: a looked-up card, a sent code, a card
 * error, a code error, and a completed bind.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.VerifyCodeResult

interface VerifyCardView : BaseView, BaseLifecycleView {
    fun onBankCardLoaded(data: BankCard)
    fun onVerifyCodeSent(result: VerifyCodeResult)
    fun showCardError(message: String)
    fun showCodeError(message: String)
    fun onBindSuccess()
}
