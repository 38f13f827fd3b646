/*
 * Handles the reply to a request for an SMS login code: on failure it shows the error message, and
 * on success it starts the view's countdown with the server's time.
 */
package com.telrilio.noah.modules.account.login.verifyCode

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.error.Captcha
import com.telrilio.noah.http.AppResponseParser

class SendVerifyCodeCallback(private val presenter: VerifyCodeLoginPresenter, context: Context?) : AppResponseParser<Captcha>(context) {

    /**
     * No loading indicator is dismissed, because sendVerifyCode never shows one.
     */
    override fun onError(error: HttpError) {
        presenter.mView.showErrorMessage(error.message)
    }

    override fun onSuccess(captcha: Captcha?) {
        // Without a captcha result, fall back to a 60 second countdown
        if (captcha == null) {
            presenter.mView.showCountdown(60)
        } else {
            presenter.mView.showCountdown(captcha.time)
        }
    }
}
