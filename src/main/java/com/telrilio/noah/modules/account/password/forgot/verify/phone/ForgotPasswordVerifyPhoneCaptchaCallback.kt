/*
 * Handles the response to the request to send an SMS code, and starts the countdown on the screen.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.phone

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.error.Captcha
import com.telrilio.noah.http.AppResponseParser

class ForgotPasswordVerifyPhoneCaptchaCallback(private val presenter: ForgotPasswordVerifyPhonePresenterImpl, context: Context) : AppResponseParser<Captcha>(context) {

    /**
     * No loading is dismissed here, because sendCaptcha never shows loading.
     */
    override fun onError(error: HttpError) {
        //发生验证码错误
        presenter.view.showError(error.message)
    }

    /**
     * A null result starts a countdown of 60; otherwise the countdown uses the time given in the
     * result.
     */
    override fun onSuccess(t: Captcha?) {//获取错误结果 时间延迟
        if (t == null) {//没收到
            presenter.view.showCountdown(60)
        } else {
            presenter.view.showCountdown(t.time)
        }
    }

}
