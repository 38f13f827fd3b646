package com.telrilio.noah.modules.account.login.base

/**
 * The presenter of a login screen, bound to its view.
 */
open class BaseLoginPresenter(protected val view: BaseLoginView)
