/*
 * Turns the bank-card list response into view calls for the picker: both outcomes first dismiss
 * loading, then show the error or the records.
 */
package com.telrilio.noah.modules.card.bank.select.support

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.BankCardListContainer
import com.telrilio.noah.http.AppResponseParser

class BankCardListCallback(
        private val presenter: SelectSupportBankPresenterImpl
): AppResponseParser<BankCardListContainer>() {
    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(false)
        presenter.view.showError(error.message, false, error.code)
    }

    override fun onSuccess(container: BankCardListContainer?) {
        presenter.view.dismissLoading(false)
        // A null container and a null or empty records list both show the empty state.
        if (container == null || container.records.isNullOrEmpty()) {
            presenter.view.showEmpty(null)
        } else {
            presenter.view.update(container.records)
        }
    }
}
