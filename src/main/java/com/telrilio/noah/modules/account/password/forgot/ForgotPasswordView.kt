/*
 * Combines BaseView and BaseLifecycleView without adding any members.
 */
package com.telrilio.noah.modules.account.password.forgot

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface ForgotPasswordView : BaseView, BaseLifecycleView {
}
