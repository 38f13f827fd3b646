/*
 * Finishes a request for VerifyMoxiePresenterImpl. Errors hide the loading and pass their message
 * to onVerifyFailed. Success ignores the body and calls onVerifySuccess, which closes the screen.
 */
package com.telrilio.noah.modules.loan.step.verified.moxie

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.http.AppResponseParser

class VerifyUploadCallback(internal val presenter: VerifyMoxiePresenterImpl, context: Context)
    : AppResponseParser<String?>(context) {

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.onVerifyFailed(error.message)
    }

    override fun onSuccess(result: String?) {
        presenter.view.onVerifySuccess()
    }
}
