/*
 * Fetches supported banks with a GET request carrying the card type and the signed-in user's
 * identifiers. BankCardListCallback handles the response and updates this presenter's view.
 */
package com.telrilio.noah.modules.card.bank.select.support

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.common.utils.http.rest.request.GetRequest
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

class SelectSupportBankPresenterImpl(
        val view: SelectSupportBankView
): SelectSupportBankPresenter {
    /**
     * Read once at construction; a null user makes the !! throw, so a signed-in user is required.
     */
    private val user = UserManager.getInstance().getUser(view.context)!!

    override fun loadBanks(bankType: String?) {
        view.showLoading(null, false)

        RestClient.get().apply {
            (this as GetRequest).apply {
                url(ApiUrls.queryPlatformBankList())
                addParam("cardType", bankType)
                addParam("userId", user.userId)
                addParam("uuid", user.uuid)
            }
        }.enqueue(BankCardListCallback(this))
    }
}
