/*
 * Adds a phone-and-password login call to the shared login actions.
 */
package com.telrilio.noah.modules.account.login.password

import com.telrilio.noah.modules.account.login.base.BaseLoginActions

interface PasswordLoginActions : BaseLoginActions {
    fun login(phone: String, password: String)
}
