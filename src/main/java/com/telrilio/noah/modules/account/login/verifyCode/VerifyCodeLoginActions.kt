/*
 * Declares the two steps of code login: requesting an SMS code, then logging in with it.
 */
package com.telrilio.noah.modules.account.login.verifyCode

import com.telrilio.noah.modules.account.login.base.BaseLoginActions

interface VerifyCodeLoginActions : BaseLoginActions {
    fun sendVerifyCode(phone: String)

    fun login(phone: String, verifyCode: String)
}
