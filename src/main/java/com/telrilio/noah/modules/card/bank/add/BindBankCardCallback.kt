/*
 * Handles the reply to the final card binding request. On failure it dismisses loading and reports
 * the error with its code. On success it raises two reload flags in shared storage, then closes
 * the binding screen.
 */
package com.telrilio.noah.modules.card.bank.add

import android.content.Context

import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.modules.card.bank.list.BankCardListActivity

class BindBankCardCallback(private val presenter: BankCardAddPresenter, context: Context) : AppResponseParser<BankCardContainer>(context) {

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: BankCardContainer) {
        // A new card was bound: the card list and the cards of this type must be reloaded
        val listEditor = SpUtils.edit(context)
        listEditor.putBoolean(BankCardListActivity.KEY_NEED_RELOAD, true)
        listEditor.apply()

        val typeEditor = SpUtils.edit(context)
        // The key depends on the view's card type, so only the list for that card type is marked,
        // alongside the general list flag.
        typeEditor.putBoolean(BankCard.Key.getNeedReloadKey(presenter.view.getCardType()), true)
        typeEditor.apply()

        presenter.view.dismissLoading(true)
        presenter.view.finishBinding()
    }
}
