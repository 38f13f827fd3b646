/*
 * Handles the reply to the phone-registration check: both paths first dismiss the loading state,
 * then either show the error or pass the phone to the view's next step with an operation type
 * chosen from isRegister.
 */
package com.telrilio.noah.modules.wechat.verify

import android.content.Context

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.WechatVerifyPhoneResult
import com.telrilio.noah.http.AppResponseParser

/**
 * 校验手机号是否注册回调
 */
class VerifyPhoneCallback(private val presenter: WechatVerifyPresenterImpl,private val phone:String,context: Context) :
    AppResponseParser<WechatVerifyPhoneResult>(context){

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: WechatVerifyPhoneResult) {
        presenter.view.dismissLoading(true)
        // isRegister 0 maps to type "2" and 1 maps to type "1"; any other value shows the server
        // message with error code 1 and does not move on.
        when(result.isRegister){
            0->{
                presenter.view.next(phone,"2")
            }
            1->{
                presenter.view.next(phone, "1")
            }
            else->{
                presenter.view.showError(result.message, true, 1)
            }
        }
    }
}
