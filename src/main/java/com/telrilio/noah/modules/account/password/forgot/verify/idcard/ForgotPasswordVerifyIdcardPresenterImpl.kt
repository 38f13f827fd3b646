/*
 * Sends the ID card number, phone and token to the ID card check URL. A new callback is created
 * for each request, and it handles dismissing loading and the navigation or error.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.idcard

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls

class ForgotPasswordVerifyIdcardPresenterImpl(val view: ForgotPasswordVerifyIdcardView) : ForgotPasswordVerifyIdcardPresenter {

    override fun submit(idcard: String, phone: String, token: String) {
        //检测 校验身份证
        view.showLoading(null, true)
        RestClient.builder()
                .url(ApiUrls.checkIdCardNo())
                .param("idCardNO", idcard)
                .param("phone", phone)
                .param("token", token)
                .enqueue(ForgotPasswordVerifyIdcardCallback(this, view.context))
    }

}
