/*
 * Finishes a code login: on success it stores the returned user and saves the phone through
 * UserManager, then closes loading and reports success; on failure it closes loading and shows the
 * error with code 0.
 */
package com.telrilio.noah.modules.account.login.verifyCode

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.User
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.manager.UserManager

/**
 * The phone is kept here because saveUserInfo needs it only after the reply arrives.
 */
class VerifyCodeLoginCallback(private val presenter: VerifyCodeLoginPresenter, private val phone: String) : AppResponseParser<User>() {

    override fun onError(error: HttpError) {
        presenter.mView.dismissLoading(true)
        presenter.mView.showError(error.message, true, 0)
    }

    override fun onSuccess(user: User?) {
        UserManager.getInstance().setUser(presenter.mView.context, user)
        UserManager.getInstance().saveUserInfo(presenter.mView.context, phone)
        presenter.mView.dismissLoading(true)
        presenter.mView.onLoginSuccess(null)
    }
}
