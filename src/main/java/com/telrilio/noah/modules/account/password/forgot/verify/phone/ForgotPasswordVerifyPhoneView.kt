/*
 * Adds to the base contracts a countdown display, driven by the captcha callback, and a
 * message-only showError used by sendCaptcha and that callback.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.phone

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface ForgotPasswordVerifyPhoneView : BaseView, BaseLifecycleView {

    /**
     * 显示倒计时
     */
    fun showCountdown(time: Int)

    /**
     * 提示错误信息
     */
    fun showError(msg: String)

}
