/*
 * Finishes a request for VerifyMoxiePresenterImpl. On an error it hides the loading and reports a
 * failure with the message. Any parsed success, whatever its body, reports success.
 */
package com.telrilio.noah.modules.loan.step.verified.moxie

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.http.AppResponseParser

class VerifySuccessCallback(internal val presenter: VerifyMoxiePresenterImpl, context: Context)
    : AppResponseParser<String?>(context) {
    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.onVerifyFailed(error.message)
    }

    override fun onSuccess(result: String?) {
        presenter.view.onVerifySuccess()
    }
}
