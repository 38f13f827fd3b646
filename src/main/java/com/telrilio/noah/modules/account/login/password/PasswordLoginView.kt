/*
 * Password login view type that adds nothing to the base login view.
 */
package com.telrilio.noah.modules.account.login.password

import com.telrilio.noah.modules.account.login.base.BaseLoginView

interface PasswordLoginView : BaseLoginView
