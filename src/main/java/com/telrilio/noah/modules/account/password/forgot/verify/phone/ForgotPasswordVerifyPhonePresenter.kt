/*
 * Contract for the phone screen: request an SMS code, then verify the code the user entered.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.phone

import com.telrilio.common.mvp.base.BasePresenter

interface ForgotPasswordVerifyPhonePresenter : BasePresenter {

    fun sendCaptcha(phone: String?, captcha: String?)

    fun verifyCode(phone: String, code: String)
}
