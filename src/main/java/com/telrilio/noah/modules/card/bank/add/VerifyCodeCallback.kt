/*
 * Passes the SMS sending reply, or its error message, straight to the view. No loading is
 * dismissed, which matches submitCardInfo showing none.
 */
package com.telrilio.noah.modules.card.bank.add

import android.content.Context

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.VerifyCodeResult
import com.telrilio.noah.http.AppResponseParser

class VerifyCodeCallback(private val presenter: BankCardAddPresenter, context: Context) : AppResponseParser<VerifyCodeResult>(context) {

    override fun onError(error: HttpError) {
        presenter.view.showVerifyCodeError(error.message)
    }

    override fun onSuccess(result: VerifyCodeResult) {
        presenter.view.showVerifyCodeResult(result)
    }
}
