package com.telrilio.noah.modules.account.login.base

import com.telrilio.common.mvp.base.BasePresenter

/**
 * What a login screen's presenter offers; each way of logging in adds its own login call.
 */
interface BaseLoginActions : BasePresenter
