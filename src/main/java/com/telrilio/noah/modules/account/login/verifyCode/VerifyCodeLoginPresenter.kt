/*
 * Sends both code-login requests through RestClient: one asks the server to text a code to the
 * phone, the other posts phone and code and lets VerifyCodeLoginCallback handle the reply. Unlike
 * password login, neither method checks its input locally.
 */
package com.telrilio.noah.modules.account.login.verifyCode

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.modules.account.login.base.BaseLoginPresenter

class VerifyCodeLoginPresenter(internal val mView: VerifyCodeLoginView) : BaseLoginPresenter(mView), VerifyCodeLoginActions {

    override fun login(phone: String, verifyCode: String) {
        // VerifyCodeLoginCallback dismisses this indicator on both success and error.
        mView.showLoading(null, true)

        RestClient.request()
                .url(ApiUrls.smsCodeLogin())
                .addParam("phone", phone)
                .addParam("smsCode", verifyCode)
                .execute(VerifyCodeLoginCallback(this, phone))
    }

    override fun sendVerifyCode(phone: String) {
        RestClient.request()
                .url(ApiUrls.sendLoginSmsCode())
                .addParam("phone", phone)
                .execute(SendVerifyCodeCallback(this, mView.context))
    }

    companion object
}
