/*
 * Shows the view's loading state, then sends accessToken, openId and phone to the phone-register
 * check URL; VerifyPhoneCallback dismisses the loading state and sends the result back through the
 * internal view field.
 */
package com.telrilio.noah.modules.wechat.verify

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls

class WechatVerifyPresenterImpl(internal val view: WechatVerifyView) : WechatVerifyPresenter {

    override fun verifyPhone(phone: String,accessToken:String,openId: String) {
        view.showLoading(null, true)

        RestClient.newBuilder()
                .url(ApiUrls.checkPhoneRegister())
                .param("accessToken", accessToken)
                .param("openId", openId)
                .param("phone", phone)
                .execute(VerifyPhoneCallback(this,phone,view.context) )
    }
}
