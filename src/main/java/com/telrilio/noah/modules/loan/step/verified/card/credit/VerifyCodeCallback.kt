/*
 * Handles the reply to an SMS code request, passing either the result or the error message
 * straight to the view.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.VerifyCodeResult
import com.telrilio.noah.http.AppResponseParser

class VerifyCodeCallback(private val presenter: CreditCardPresenter, context: Context?) : AppResponseParser<VerifyCodeResult>(context) {
    /**
     * No dismissLoading on either path, matching requestSmsCode, which never shows a loading
     * indicator.
     */
    override fun onError(error: HttpError) {
        presenter.view.showCodeError(error.message)
    }

    override fun onSuccess(data: VerifyCodeResult) {
        presenter.view.onVerifyCodeSent(data)
    }
}
