/*
 * Handles the reply to submitBankCard in the presenter, with the same steps as the refresh
 * callback: on success it sets the card-list reload flag, clears loading and notifies the view; on
 * failure it shows the error with its code.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.content.Context
import com.telrilio.common.ui.SpUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.http.AppResponseParser

/**
 * 重新加载卡列表
 */
class BankCardReloadCallback(val presenter: VerifySavingCardPresenterImpl, context: Context) : AppResponseParser<BankCardContainer>(context) {

    override fun onSuccess(container: BankCardContainer?) {
        // The stored response body is ignored; only the fact of success matters here.
        val editor = SpUtils.edit(context)
        editor.put("key_need_reload_bank_card_list", true)
        editor.commit()
        presenter.view.dismissLoading(true)
        presenter.view.onBankCardUpdated()
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

}
