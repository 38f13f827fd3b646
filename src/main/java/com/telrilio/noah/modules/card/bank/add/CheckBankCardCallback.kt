/*
 * Handles the card lookup reply, dismissing loading on every path before the view is told
 * anything.
 */
package com.telrilio.noah.modules.card.bank.add

import android.content.Context

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.http.AppResponseParser

class CheckBankCardCallback(private val presenter: BankCardAddPresenter, context: Context) : AppResponseParser<BankCardContainer>(context) {

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message)
    }

    override fun onSuccess(result: BankCardContainer) {
        presenter.view.dismissLoading(true)
        // An isSupport of 0 rejects the card with a fixed message. Any other value, such as 1,
        // shows the returned bankcard.
        if (result.isSupport == 0) {
            presenter.view.showError("不支持的卡片，请重新更换卡片")
        } else {
            presenter.view.showBankCard(result.bankcard)
        }
    }
}
