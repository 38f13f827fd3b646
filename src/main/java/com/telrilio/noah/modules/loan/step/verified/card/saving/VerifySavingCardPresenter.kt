/*
 * Declares the actions of the savings-card screen: query a card by number while typing, send an
 * SMS code, submit a new card with that code, or confirm an existing card.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import com.telrilio.common.mvp.base.BasePresenter
import com.telrilio.noah.entries.BankCard

interface VerifySavingCardPresenter : BasePresenter {
    /**
     * 处理手机验证码
     */
    fun sendVerifyCode(applyId: String?, bankCard: BankCard, phone: String)

    /**
     * 输入卡号过程中查询卡信息
     */
    fun queryBankCard(cardNumber: String)

    /**
     * 提交银行卡信息
     */
    fun submitBankCard(applyId: String?, bankCard: BankCard, smsCode: String)

    /**
     * 卡信息审核
     */
    fun checkBankCard(applyId: String?, cardId: String?)
}
