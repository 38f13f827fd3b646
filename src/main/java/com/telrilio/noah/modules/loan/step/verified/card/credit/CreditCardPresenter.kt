/*
 * Builds the four card-verification requests and sends each one through RestClient with a callback
 * that reports back to this presenter's view. Every request carries the userId and uuid of the
 * user read once at construction. queryBankCard, confirmBankCard and submitBindCard show a loading
 * indicator that their callbacks dismiss on both success and error. requestSmsCode shows none, and
 * its callback dismisses none.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager

class CreditCardPresenter(view: VerifyCardView) : VerifyCardPresenter {

    /**
     * Internal so the callbacks in this module can reach the view through the presenter.
     */
    internal val view: VerifyCardView = view
    private val user: User

    init {
        // The !! throws during construction if UserManager returns no user for this context, so
        // the presenter can only be built while a user is stored.
        this.user = UserManager.getInstance().getUser(view.context)!!
    }

    override fun queryBankCard(bankCardId: String) {
        view.showLoading(null, true)
        // apply adds the params to the request builder, and execute is then called on that same
        // builder with the callback.
        RestClient.newRequest().url(ApiUrls.queryBankCardName()).apply {
            addParam("bankCardNo", bankCardId)
            addParam("cardType", "credit")
            addParam("userId", user.userId)
            addParam("uuid", user.uuid)
        }.execute(BankCardQueryCallback(this, view.context))
    }

    /**
     * Sends only the application and card ids; its success path sets the same reload flag and
     * calls the same onBindSuccess as submitBindCard.
     */
    override fun confirmBankCard(applyId: String?, cardId: String?) {
        view.showLoading(null, true)
        RestClient.newRequest().url(ApiUrls.confirmCreditCardInfo()).apply {
            addParam("applyId", applyId)
            addParam("cardId", cardId)
            addParam("userId", user.userId)
            addParam("uuid", user.uuid)
        }.execute(BindCardRetryCallback(this, view.context))
    }


    override fun requestSmsCode(applyId: String?, bankCard: BankCard, phone: String) {
        RestClient.newRequest().url(ApiUrls.addBoundCardSendSms()).apply {
            addParam("applyId", applyId)
            // showBankNumber is sent as the card number here and again in submitBindCard, so both
            // requests describe the same card.
            addParam("bankCardNo", bankCard.showBankNumber)
            addParam("bankCode", bankCard.bankCode)
            addParam("cardType", "credit")
            addParam("phone", phone)
            addParam("userId", user.userId)
            addParam("uuid", user.uuid)
        }.execute(VerifyCodeCallback(this, view.context))
    }

    /**
     * The phone comes from bankCard.bindPhone here, while requestSmsCode takes its phone as a
     * separate argument.
     */
    override fun submitBindCard(applyId: String?, bankCard: BankCard, smsCode: String) {
        view.showLoading(null, true)
        RestClient.newRequest().url(ApiUrls.addBoundCard()).apply {
            addParam("applyId", applyId)
            addParam("asideBankPhone", bankCard.bindPhone)
            addParam("payChannelId", bankCard.payChannelId)
            addParam("bankCardNo", bankCard.showBankNumber)
            addParam("bankCode", bankCard.bankCode)
            addParam("cardOwer", bankCard.cardOwer)
            addParam("cardType", "credit")
            addParam("smsCode", smsCode)
            addParam("userId", user.userId)
            addParam("uuid", user.uuid)
        }.execute(BindCardCallback(this, view.context))
    }


}
