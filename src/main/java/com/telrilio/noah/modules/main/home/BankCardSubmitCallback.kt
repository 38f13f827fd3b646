/*
 * Handles the result of submitting one bank card. The String body is ignored, and on success the
 * card held since construction is shown. Error 700 reloads the account, and other errors are
 * shown.
 */
package com.telrilio.noah.modules.main.home

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.http.AppResponseParser

class BankCardSubmitCallback(private val presenter: HomePresenter, private val card: BankCard) : AppResponseParser<String>() {
    override fun onError(error: HttpError) {
        if (error.code == 700) {
            presenter.loadAccount(true)
            return
        }
        presenter.view.setLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: String?) {
        presenter.view.setLoading(true)
        // The card shown is the one passed to the constructor, not anything from the response.
        presenter.view.showBankCard(card)
    }
}
