/*
 * Handles the reply to the SMS code request: it starts the view's countdown on success or shows
 * the error message on failure.
 */
package com.telrilio.noah.modules.wechat.bind

import android.content.Context

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.error.Captcha
import com.telrilio.noah.http.AppResponseParser

/**
 * 请求短信验证码回调
 */
class CaptchaCallback(private val presenter: WechatBindPresenterImpl, context: Context) : AppResponseParser<Captcha>(context) {
    override fun onSuccess(captcha: Captcha?) {
        // A reply without a body falls back to a countdown of 60; otherwise the server's time is
        // used.
        if (captcha == null) {
            presenter.view.showCountdown(60)
        } else {
            presenter.view.showCountdown(captcha.time)
        }
    }

    override fun onError(error: HttpError) {
        presenter.view.showError(error.message)
    }
}
