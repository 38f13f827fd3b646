/*
 * Handles the reply to a card-number lookup: both branches first clear the loading state through
 * the presenter's view, then show either the matched card or an error text.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.http.AppResponseParser

/**
 * 根据银行卡号查询银行卡名称
 */
class BankCardQueryCallback(val presenter: VerifySavingCardPresenterImpl, context: Context) : AppResponseParser<BankCardContainer>(context) {

    override fun onSuccess(result: BankCardContainer) {
        presenter.view.dismissLoading(true)
        // An isSupport of 0 marks the card as unusable here; any other value, for example 1, shows
        // the returned card.
        if (result.isSupport == 0) {
            presenter.view.showBankCardError("不支持的卡片，请重新更换卡片")
        } else {
            presenter.view.showBankCard(result.bankcard)
        }
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        // The server's error message is shown in the same place as the unsupported-card text.
        presenter.view.showBankCardError(error.message)
    }

}
