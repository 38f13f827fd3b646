/*
 * Contract for checking a phone number together with the WeChat access token and openId.
 */
package com.telrilio.noah.modules.wechat.verify

import com.telrilio.common.mvp.base.BasePresenter

interface WechatVerifyPresenter : BasePresenter {
    fun verifyPhone(phone: String,accessToken:String,openId: String)
}
