/*
 * Receives the bank card list response for the submit screen. On success it hands the list to the
 * presenter before showing it, so later loadBankCards calls reuse it without a request.
 */
package com.telrilio.noah.modules.loan.step.submit

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.BankCardListContainer
import com.telrilio.noah.http.AppResponseParser

class BankCardListCallback(private val presenter: SubmitLoanPresenterImpl, context: Context) : AppResponseParser<BankCardListContainer>(context) {

    /**
     * A failed request is not cached, so the next loadBankCards call asks the server again.
     */
    override fun onFailed(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: BankCardListContainer) {
        // Must run before showBankCards so the presenter's cache is filled first.
        presenter.setBankCards(result)
        presenter.view.dismissLoading(true)
        presenter.view.showBankCards(result.records)
    }
}
