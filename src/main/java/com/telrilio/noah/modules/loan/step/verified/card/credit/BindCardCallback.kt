/*
 * Handles the reply to submitting a card bind with an SMS code. A failure dismisses loading and
 * shows the server's message and code. A success first persists a flag saying the bank card list
 * must be reloaded, then dismisses loading and reports the bind to the view.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.content.Context
import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.http.AppResponseParser

class BindCardCallback(private val presenter: CreditCardPresenter, context: Context?) : AppResponseParser<BankCardContainer>(context) {

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(data: BankCardContainer?) {
        // The flag is put before onBindSuccess runs, so anything reacting to the success already
        // sees it; the response data itself is not used.
        SpUtils.edit(getContext()).apply {
            put("key_need_reload_bank_card_list", true)
            apply()
        }
        presenter.view.dismissLoading(true)
        presenter.view.onBindSuccess()
    }
}
