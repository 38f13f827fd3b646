/*
 * Outcomes the Moxie presenter reports; VerifyMoxieActivity toasts and finishes on either one.
 */
package com.telrilio.noah.modules.loan.step.verified.moxie

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface VerifyMoxieView : BaseView, BaseLifecycleView {
    fun onVerifySuccess()

    fun onVerifyFailed(message: String?)
}
