/*
 * Ends the submit chain after the user info refresh. Success dismisses loading and lets the view
 * leave through submitIdCard. Failure dismisses loading and shows the error message and code.
 */
package com.telrilio.noah.modules.loan.step.verified.idcard

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager

class UserInfoCallback constructor(private val presenter: IdCardPresenterImpl) : UserManager.SyncUserListener {
    override fun onSuccess(user: User) {
        presenter.view.dismissLoading(true)
        presenter.view.submitIdCard()
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.getMessage(), true, error.getCode())
    }
}
