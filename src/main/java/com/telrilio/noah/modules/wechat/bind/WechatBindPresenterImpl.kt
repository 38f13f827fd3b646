/*
 * Sends the SMS code request and the bind request through RestClient, with CaptchaCallback and
 * BindCallback handling the replies. The callbacks report back through the internal view field,
 * which is also where every request takes its context.
 */
package com.telrilio.noah.modules.wechat.bind

import android.text.TextUtils

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

class WechatBindPresenterImpl(mView: WechatBindView) : WechatBindPresenter {

    internal val view: WechatBindView = mView

    override fun requestCaptcha(phone: String?, captchaCode: String?) {
        RestClient.builder().url(ApiUrls.bindPhoneSendSms())
                .param("phone", phone)
                .param("captchaCode", captchaCode ?: "")
                .enqueue(CaptchaCallback(this, view.context)
                )
    }

    override fun bindWechat(accessToken: String, openId: String, optType: String, phone: String, smsCode: String, password: String?, confirmPassword: String?) {
        // The confirm-password check runs for every optType.
        val confirmPasswordError = UserManager.validateConfirmPassword(view.context, password, confirmPassword)
        // 仅 optType 为 "2" 时密码校验失败才中止请求
        if (!TextUtils.isEmpty(confirmPasswordError) && TextUtils.equals(optType, "2")) {
            view.showError(confirmPasswordError, true, 0)
            return
        }

        // The loading indicator is shown before the request is queued; BindCallback dismisses it
        // on both success and error.
        view.showLoading(null, true)
        RestClient.builder().url(ApiUrls.bindPhone())
                .param("accessToken", accessToken)
                .param("openId", openId)
                .param("optType", optType)
                .param("password", password)
                .param("phone", phone)
                .param("smsCode", smsCode)
                .enqueue(BindCallback(this, password, phone, view.context))
    }
}
