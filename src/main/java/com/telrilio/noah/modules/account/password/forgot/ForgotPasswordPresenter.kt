/*
 * Contract for submitting a new password together with its confirmation, phone and reset token.
 */
package com.telrilio.noah.modules.account.password.forgot

import com.telrilio.common.mvp.base.BasePresenter

interface ForgotPasswordPresenter : BasePresenter {
    fun resetPassword(password: String, ensurePassword: String, phoneNumber: String, token: String)
}
