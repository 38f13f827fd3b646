/*
 * Joins the base view and lifecycle contracts for the ID card screen and adds no methods.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.idcard

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface ForgotPasswordVerifyIdcardView : BaseView, BaseLifecycleView
