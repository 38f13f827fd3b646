/*
 * Handles the reply to confirmBankCard the same way BindCardCallback handles a bind. A failure
 * dismisses loading and shows the message and code. A success sets the reload-card-list flag and
 * then reports a completed bind, so both paths end in onBindSuccess.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.content.Context
import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.http.AppResponseParser

class BindCardRetryCallback(private val presenter: CreditCardPresenter, context: Context?) : AppResponseParser<BankCardContainer>(context) {
    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(data: BankCardContainer?) {
        // The returned container is ignored; only the fact of success matters here.
        SpUtils.edit(getContext()).apply {
            put("key_need_reload_bank_card_list", true)
            apply()
        }
        presenter.view.dismissLoading(true)
        presenter.view.onBindSuccess()
    }
}
