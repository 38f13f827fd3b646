/*
 * Checks the new password against its confirmation with UserManager. Only if no message comes back
 * does it show loading and post the password, phone and token to the reset endpoint.
 * ForgotPasswordVerifyCallback handles the reply.
 */
package com.telrilio.noah.modules.account.password.forgot

import android.text.TextUtils
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

/**
 * view is internal so ForgotPasswordVerifyCallback can update it.
 */
class ForgotPasswordPresenterImpl(internal val view: ForgotPasswordView) : ForgotPasswordPresenter {

    override fun resetPassword(password: String, ensurePassword: String, phoneNumber: String, token: String) {
        val message = UserManager.validateConfirmPassword(view.context, password, ensurePassword)
        if (!TextUtils.isEmpty(message)) {
            // The request is never sent when validation fails, and the error uses code 0.
            view.showError(message, true, 0)
            return
        }

        view.showLoading(null, true)

        RestClient.request()
                .url(ApiUrls.resetPassword())
                .addParam("newPassword", password)
                .addParam("phone", phoneNumber)
                .addParam("token", token)
                .execute(ForgotPasswordVerifyCallback(this, view.context))
    }
}
