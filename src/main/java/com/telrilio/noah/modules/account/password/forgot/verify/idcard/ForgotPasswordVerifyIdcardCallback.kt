/*
 * Handles the ID card check response. On success it dismisses loading, opens
 * ForgotPasswordActivity with the phone and token from the result, and finishes this screen. On
 * error it dismisses loading and shows the message and code. It reaches the screen through the
 * presenter's public view field.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.idcard

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.ForgotPasswordVerify
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.modules.account.password.forgot.ForgotPasswordActivity
import com.telrilio.common.ui.navigation.ActivityNavigator

/**
 * 身份证验证
 */
class ForgotPasswordVerifyIdcardCallback(private val presenter: ForgotPasswordVerifyIdcardPresenterImpl,context: Context) : AppResponseParser<ForgotPasswordVerify>(context) {

    /**
     * The result may be null, in which case both extras are passed as null.
     */
    override fun onSuccess(t: ForgotPasswordVerify?) {
        presenter.view.dismissLoading(true)
        //重置密码界面
        ActivityNavigator
                .from(presenter.view.context)
                .target(ForgotPasswordActivity::class.java)
                .extra("key_forgot_password_phone", t?.phone)
                .extra("key_forgot_password_token", t?.token)
                .start()
                .finish()
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

}
