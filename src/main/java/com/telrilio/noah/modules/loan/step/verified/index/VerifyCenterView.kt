/*
 * Callbacks a verification center screen implements to receive a loaded status, which may be null,
 * or a failure message.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.VerifyCenter

interface VerifyCenterView : BaseView, BaseLifecycleView {
    fun updateStatus(verifyCenter: VerifyCenter?)

    fun getStatusFailed(message: String, finished: Boolean)
}
