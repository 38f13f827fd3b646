/*
 * Turns the result of the user sync started by PasswordLoginPresenter into view updates: both
 * outcomes first close the loading indicator, then show either the error or login success.
 */
package com.telrilio.noah.modules.account.login.password

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager

class PasswordLoginCallback(private val presenter: PasswordLoginPresenter) : UserManager.SyncUserListener {

    override fun onError(error: HttpError) {
        presenter.mView.dismissLoading(true)
        // The server's error code is passed through here, while the presenter's local validation
        // errors always use 0.
        presenter.mView.showError(error.message, true, error.code)
    }

    override fun onSuccess(user: User) {
        presenter.mView.dismissLoading(true)
        presenter.mView.onLoginSuccess("")
    }
}
