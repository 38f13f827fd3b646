/*
 * Handles the reply to RegisterPresenterImpl.requestCaptcha and starts the view's countdown before
 * another code can be requested.
 */
package com.telrilio.noah.modules.account.register

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.error.Captcha
import com.telrilio.noah.http.AppResponseParser

/**
 * 获取验证码的回调
 *
 */
class CaptchaCallback(private val presenter: RegisterPresenterImpl, context: Context)
    : AppResponseParser<Captcha>(context) {
    override fun onError(error: HttpError) {
        //加载失败，提示失败原因
        presenter.mView.showError(error.message)
    }

    override fun onSuccess(response: Captcha?) {
        // With no parsed body the countdown falls back to 60 seconds; otherwise the server's time
        // is used.
        if (response == null) {
            presenter.mView.startCountdown(60)
        } else {
            presenter.mView.startCountdown(response.time)
        }
    }
}
