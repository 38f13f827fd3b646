/*
 * Sends the three POST requests for adding a bank card and hands each reply to its own callback,
 * which calls back into the view through this presenter. Every request carries the view's card
 * type and the stored user's userId and uuid. queryBankInfo and submitBankCard show a blocking
 * loading view that their callbacks dismiss. submitCardInfo shows none, and its callback dismisses
 * none.
 */
package com.telrilio.noah.modules.card.bank.add

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.manager.UserManager

class BankCardAddPresenter(internal val view: BankCardAddView) : AddBankCardPresenter {

    /**
     * Read once at construction. The non-null assertion throws if no user is stored, so this
     * presenter can only be built once a user is known.
     */
    private val user = UserManager.getInstance().getUser(view.context)!!

    override fun queryBankInfo(bankCardId: String) {
        view.showLoading(null, true)
        RestClient.post()
                .url(ApiUrls.queryBankCardName())
                .param("bankCardNo", bankCardId)
                .param("cardType", view.getCardType())
                .param("userId", user.userId)
                .param("uuid", user.uuid)
                .callback(CheckBankCardCallback(this, view.context))
    }

    override fun submitCardInfo(applyId: String?, bankCard: BankCard, phone: String) {
        RestClient.post()
                .url(ApiUrls.addBoundCardSendSms())
                .param("applyId", applyId)
                .param("bankCardNo", bankCard.showBankNumber)
                .param("bankCode", bankCard.bankCode)
                .param("cardType", view.getCardType())
                .param("phone", phone)
                .param("userId", user.userId)
                .param("uuid", user.uuid)
                .callback(VerifyCodeCallback(this, view.context))
    }

    /**
     * Unlike submitCardInfo, the phone sent here comes from bankCard.bindPhone, together with
     * payChannelId, cardOwer and the given smsCode.
     */
    override fun submitBankCard(applyId: String?, bankCard: BankCard, smsCode: String) {
        view.showLoading(null, true)
        RestClient.post()
                .url(ApiUrls.addBoundCard())
                .param("applyId", applyId)
                .param("asideBankPhone", bankCard.bindPhone)
                .param("payChannelId", bankCard.payChannelId)
                .param("bankCardNo", bankCard.showBankNumber)
                .param("bankCode", bankCard.bankCode)
                .param("cardOwer", bankCard.cardOwer)
                .param("cardType", view.getCardType())
                .param("smsCode", smsCode)
                .param("userId", user.userId)
                .param("uuid", user.uuid)
                .callback(BindBankCardCallback(this, view.context))
    }
}
