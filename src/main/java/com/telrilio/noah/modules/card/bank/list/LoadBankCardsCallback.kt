/*
 * Handles the card list reply. The loading view is dismissed on either path, and only success
 * shows the cards and clears the shared reload flag.
 */
package com.telrilio.noah.modules.card.bank.list

import android.content.Context

import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.BankCardListContainer
import com.telrilio.noah.http.AppResponseParser

class LoadBankCardsCallback(private val presenter: BankCardListPresenterImpl, context: Context) : AppResponseParser<BankCardListContainer>(context) {

    override fun onError(error: HttpError) {
        // On failure the view keeps whatever it showed before, and the reload flag stays as it
        // was.
        presenter.view.dismissLoading(false)
    }

    override fun onSuccess(result: BankCardListContainer) {
        presenter.view.dismissLoading(false)
        presenter.view.showBankCards(result.records)

        // The list is fresh now, no reload needed
        val editor = SpUtils.edit(context)
        editor.putBoolean(BankCardListActivity.KEY_NEED_RELOAD, false)
        editor.apply()
    }
}
