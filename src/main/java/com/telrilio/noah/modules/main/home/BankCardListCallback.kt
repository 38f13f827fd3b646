/*
 * Handles the response to a bank card list request for the home presenter. On success it stores
 * the container in the presenter's card list cache under the given key, shows its records and
 * saves a reload flag in shared preferences. Error code 700 restarts the account load, and any
 * other error is shown on the view.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.result.BankCardListContainer
import com.telrilio.noah.http.AppResponseParser

class BankCardListCallback(private val presenter: HomePresenter, private val cacheKey: String, context: Context) : AppResponseParser<BankCardListContainer>(context) {
    override fun onError(error: HttpError) {
        // Code 700 skips the error display and reloads the account through the presenter instead.
        if (error.code == 700) {
            presenter.loadAccount(true)
            return
        }
        presenter.view.setLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(container: BankCardListContainer?) {
        if (container != null) {
            // The container is cached before it is shown, so a later lookup by the same key finds
            // it.
            presenter.cardListCache.put(cacheKey, container)
            presenter.view.showBankCards(container.records)

            // The preference key comes from the presenter's prefix for this cache key and is
            // committed right away.
            val spEditor = SpUtils.edit(presenter.view.context)
            spEditor.addKey(BankCard.Key.getNeedReloadKey(presenter.keyPrefixFor(cacheKey)))
            spEditor.commit()
        }
        presenter.view.setLoading(true)
    }
}
