/*
 * Declares the two actions of the WeChat binding screen: requesting an SMS code and submitting the
 * phone binding.
 */
package com.telrilio.noah.modules.wechat.bind

import com.telrilio.common.mvp.base.BasePresenter

interface WechatBindPresenter : BasePresenter {
    fun requestCaptcha(phone: String?, captchaCode: String?)

    fun bindWechat(accessToken: String, openId: String, optType: String, phone: String, smsCode: String, password: String?, confirmPassword: String?)
}
