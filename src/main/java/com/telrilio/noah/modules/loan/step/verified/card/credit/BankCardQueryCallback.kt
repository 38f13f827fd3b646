/*
 * Handles the reply to a card-number lookup: both outcomes first dismiss the loading indicator,
 * then either show a card error or hand the looked-up card to the view.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.http.AppResponseParser

class BankCardQueryCallback(private val presenter: CreditCardPresenter, context: Context?) : AppResponseParser<BankCardContainer>(context) {

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showCardError(error.message)
    }

    override fun onSuccess(data: BankCardContainer) {
        presenter.view.dismissLoading(true)
        // An isSupport of exactly 0 shows a fixed error message; any other value counts as
        // supported and passes data.bankcard on.
        if (data.isSupport == 0) {
            presenter.view.showCardError("不支持的卡片，请重新更换卡片")
        } else {
            presenter.view.onBankCardLoaded(data.bankcard)
        }
    }
}
