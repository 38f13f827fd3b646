/*
 * View contract for the password screen; ChangePasswordCallback calls showSuccess after the server
 * accepts the change.
 */
package com.telrilio.noah.modules.account.password.modify

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

/**
 * 修改密码的View接口
 *
 */

interface ModifyPasswordView : BaseView, BaseLifecycleView {
    fun showSuccess(message: String)
}
