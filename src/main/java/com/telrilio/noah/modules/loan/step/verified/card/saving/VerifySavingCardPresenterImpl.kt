/*
 * Sends the four card requests as POSTs that carry the current user's userId and uuid, and routes
 * each reply to its own callback, which reports back through view. Three of the four calls show
 * loading first and leave the callback to dismiss it.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.manager.UserManager

class VerifySavingCardPresenterImpl(val view: VerifySavingCardView) : VerifySavingCardPresenter {

    /**
     * Read once at construction; the !! throws if UserManager has no user at that point.
     */
    private val user = UserManager.getInstance().getUser(view.context)!!

    /**
     * The argument is a card number and is sent as bankCardNo; cardType is fixed to recharge, as
     * in every request here except the card check.
     */
    override fun queryBankCard(bankCardId: String) {
        view.showLoading(null, true)
        RestClient.post().url(ApiUrls.queryBankCardName())
                .params("bankCardNo", bankCardId)
                .params("cardType", "recharge")
                .params("userId", user.userId)
                .params("uuid", user.uuid)
                .execute(BankCardQueryCallback(this, view.context))
    }

    override fun checkBankCard(applyId: String?, cardId: String?) {
        view.showLoading(null, true)
        // Success goes through BankCardRefreshCallback, which sets the list-reload flag.
        RestClient.post().url(ApiUrls.confirmDebitCardInfo())
                .params("applyId", applyId)
                .params("cardId", cardId)
                .params("userId", user.userId)
                .params("uuid", user.uuid)
                .execute(BankCardRefreshCallback(this, view.context))
    }

    /**
     * No loading indicator is shown, so the user can keep editing while the code is requested.
     */
    override fun sendVerifyCode(applyId: String?, bankCard: BankCard, phone: String) {
        RestClient.post().url(ApiUrls.addBoundCardSendSms())
                .params("applyId", applyId)
                .params("bankCardNo", bankCard.showBankNumber)
                .params("bankCode", bankCard.bankCode)
                .params("cardType", "recharge")
                .params("phone", phone)
                .params("userId", user.userId)
                .params("uuid", user.uuid)
                .execute(VerifyCodeCallback(this, view.context))
    }

    override fun submitBankCard(applyId: String?, bankCard: BankCard, smsCode: String) {
        view.showLoading(null, true)
        // The smsCode should be the one from sendVerifyCode; success goes through
        // BankCardReloadCallback.
        RestClient.post().url(ApiUrls.addBoundCard())
                .params("applyId", applyId)
                .params("asideBankPhone", bankCard.bindPhone)
                .params("payChannelId", bankCard.payChannelId)
                .params("bankCardNo", bankCard.showBankNumber)
                .params("bankCode", bankCard.bankCode)
                .params("cardOwer", bankCard.cardOwer)
                .params("cardType", "recharge")
                .params("smsCode", smsCode)
                .params("userId", user.userId)
                .params("uuid", user.uuid)
                .execute(BankCardReloadCallback(this, view.context))
    }

}
