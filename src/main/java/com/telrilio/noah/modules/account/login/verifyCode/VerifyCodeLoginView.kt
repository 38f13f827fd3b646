/*
 * Code login view, adding an error-message display and a countdown given in seconds.
 */
package com.telrilio.noah.modules.account.login.verifyCode

import com.telrilio.noah.modules.account.login.base.BaseLoginView

interface VerifyCodeLoginView : BaseLoginView {
    fun showErrorMessage(error: String)

    fun showCountdown(second: Int)
}
