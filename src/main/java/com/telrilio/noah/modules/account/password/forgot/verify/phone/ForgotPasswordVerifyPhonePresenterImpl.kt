/*
 * verifyCode shows loading and posts the code and phone to the phone check URL, handled by the
 * phone callback. sendCaptcha posts the phone and captcha code to the SMS notice URL, handled by
 * the captcha callback, and shows no loading.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.phone

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls

class ForgotPasswordVerifyPhonePresenterImpl(val view: ForgotPasswordVerifyPhoneView) : ForgotPasswordVerifyPhonePresenter {



    override fun verifyCode(phone: String, code: String) {
        view.showLoading(null, true)
        RestClient.builder()
                .url(ApiUrls.checkPhone())
                .param("code", code)
                .param("phone", phone)
                .enqueue(ForgotPasswordVerifyPhoneCallback(this, view.context))
    }

    override fun sendCaptcha(phone: String?, captcha: String?) {
        // A null or empty phone stops here before any request, and a prompt is shown instead.
        if (phone.isNullOrEmpty()) {
            view.showError("")//特殊处理
            view.showError("请输入手机号码", true, 0)
            return
        }
        RestClient.builder()
                .url(ApiUrls.sendForgetSmsNotice())
                .param("phone", phone)
                .param("captchaCode", captcha ?: "")
                .enqueue(ForgotPasswordVerifyPhoneCaptchaCallback(this, view.context))
    }

}
