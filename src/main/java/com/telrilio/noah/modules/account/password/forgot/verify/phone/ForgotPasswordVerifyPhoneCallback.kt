/*
 * Handles the phone code check response and picks the next screen from the result's isRealName
 * flag. When the flag is 1, the user goes to the ID card screen with phone, token and user name.
 * Any other value goes straight to ForgotPasswordActivity with phone and token only. In both cases
 * loading is dismissed and this screen is finished. Errors dismiss loading and show the message
 * and code.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.phone

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.ForgotPasswordVerify
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.modules.account.password.forgot.ForgotPasswordActivity
import com.telrilio.noah.modules.account.password.forgot.verify.idcard.ForgotPasswordVerifyIdcardActivity
import com.telrilio.common.ui.navigation.ActivityNavigator

class ForgotPasswordVerifyPhoneCallback(private val presenter: ForgotPasswordVerifyPhonePresenterImpl, context: Context) : AppResponseParser<ForgotPasswordVerify>(context) {

    override fun onSuccess(result: ForgotPasswordVerify) {
        presenter.view.dismissLoading(true)
        // For example, isRealName 0 skips the ID card step, and no user name is passed.
        if (result.isRealName == 1) {//已经认证跳转身份证校验页
            ActivityNavigator.from(presenter.view.context)
                    .target(ForgotPasswordVerifyIdcardActivity::class.java)
                    .extra("key_forgot_password_phone", result.phone)
                    .extra("key_forgot_password_token", result.token)
                    .extra("key_forgot_password_username", result.userName)
                    .start()
                    .finish()
        } else {//直接进入设置密码界面
            ActivityNavigator.from(presenter.view.context)
                    .target(ForgotPasswordActivity::class.java)
                    .extra("key_forgot_password_phone", result.phone)
                    .extra("key_forgot_password_token", result.token)
                    .start()
                    .finish()
        }
    }

    /**
     * Errors keep the user on this screen so they can retry.
     */
    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

}
