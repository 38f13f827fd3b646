/*
 * Fetches the bound cards of one type with a GET request, and LoadBankCardsCallback handles the
 * answer.
 */
package com.telrilio.noah.modules.card.bank.list

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

class BankCardListPresenterImpl(internal val view: BankCardListView) : BankCardListPresenter {
    /**
     * Nullable here, unlike in the add presenter. With no user, null userId and uuid are passed to
     * the request.
     */
    private val user = UserManager.getInstance().getUser(view.context)


    override fun loadBankCards(cardType: String?) {
        // A null or empty type returns before any loading view is shown or request is sent.
        if (cardType == null || cardType.isNullOrEmpty()) return
        view.showLoading(null, false)
        RestClient.get()
                .url(ApiUrls.queryBondCardList())
                .param("cardType", cardType)
                .param("userId", user?.userId)
                .param("uuid", user?.uuid)
                .callback(LoadBankCardsCallback(this, view.context))
    }
}
