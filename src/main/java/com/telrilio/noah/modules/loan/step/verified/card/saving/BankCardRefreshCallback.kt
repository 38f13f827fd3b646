/*
 * Handles the reply to checkBankCard in the presenter: on success it flags the stored card list
 * for reloading before clearing the loading state and telling the view; on failure it shows the
 * error with its code.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.content.Context
import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.http.AppResponseParser

/**
 * 更新状态
 */
class BankCardRefreshCallback(val presenter: VerifySavingCardPresenterImpl, context: Context) : AppResponseParser<BankCardContainer>(context) {

    override fun onSuccess(container: BankCardContainer?) {
        // The flag is written and committed before onBankCardUpdated runs, so whatever the view
        // opens next can already read it.
        val editor = SpUtils.edit(context)
        editor.put("key_need_reload_bank_card_list", true)
        editor.commit()
        presenter.view.dismissLoading(true)
        presenter.view.onBankCardUpdated()
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        // Unlike the lookup callback, this passes the error code along with the message.
        presenter.view.showError(error.message, true, error.code)
    }

}
