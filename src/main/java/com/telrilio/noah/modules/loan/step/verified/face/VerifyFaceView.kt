/*
 * Callbacks the presenter uses to read the apply id and to report setup failure, submit failure or
 * prior verification.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

interface VerifyFaceView : BaseView, BaseLifecycleView {
    val applyId: String
    fun initFailed(message: String)
    fun submitFailed()
    fun alreadyVerify()
}
