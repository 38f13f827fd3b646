/*
 * Declares what the ID card step's screen must provide: read the entered ID number (possibly
 * null), display an IdCard and trigger its submission.
 */
package com.telrilio.noah.modules.loan.step.verified.idcard

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.IdCard

interface IdCardVerifyContract {
    interface View : BaseView, BaseLifecycleView {
        fun getIdNumber(): String?

        fun showIdCard(idCard: IdCard)

        fun submitIdCard()
    }
}
