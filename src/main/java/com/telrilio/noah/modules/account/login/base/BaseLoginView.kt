/*
 * Merges both base view contracts into one login view type; onLoginSuccess accepts a null message.
 */
package com.telrilio.noah.modules.account.login.base

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

/**
 * A login screen: loading and errors from the base views, and the end of a successful login.
 */
interface BaseLoginView : BaseView, BaseLifecycleView {
    fun onLoginSuccess(message: String?)
}
