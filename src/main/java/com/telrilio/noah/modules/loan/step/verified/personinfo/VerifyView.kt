/*
 * Combines both base view contracts with showPersonInfo, which the presenter calls once a form
 * load succeeds.
 */
package com.telrilio.noah.modules.loan.step.verified.personinfo

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.result.PersonInfoStruct

interface VerifyView : BaseView, BaseLifecycleView {
    fun showPersonInfo(personInfo: PersonInfoStruct)
}
