/*
 * Checks the phone and then the password with UserManager, shows a loading indicator, and hands
 * the credentials to UserManager's sync, whose result comes back through a PasswordLoginCallback.
 * Validation stops at the first non-empty message, so a bad phone hides any password problem and
 * no request is sent.
 */
package com.telrilio.noah.modules.account.login.password

import android.text.TextUtils
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.account.login.base.BaseLoginPresenter

/**
 * mView is internal so PasswordLoginCallback can update the same view.
 */
class PasswordLoginPresenter(internal val mView: PasswordLoginView) : BaseLoginPresenter(mView), PasswordLoginActions {

    override fun login(phone: String, password: String) {
        val phoneMessage = UserManager.validateAccount(mView.context, phone)
        if (!TextUtils.isEmpty(phoneMessage)) {
            mView.showError(phoneMessage, true, 0)
            return
        }

        val passwordMessage = UserManager.validatePassword(mView.context, password)
        if (!TextUtils.isEmpty(passwordMessage)) {
            mView.showError(passwordMessage, true, 0)
            return
        }

        // Loading is shown only after both checks pass; the callback dismisses it in both
        // outcomes.
        mView.showLoading(null, true)
        syncUser(phone, password)
    }

    private fun syncUser(phone: String, password: String) {
        UserManager.getInstance().sync(mView.context, phone, password, PasswordLoginCallback(this))
    }

    companion object
}
