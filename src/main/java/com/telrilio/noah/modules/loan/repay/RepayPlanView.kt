/*
 * Screen contract driven by the presenter's callback, which delivers the loaded schedule through
 * showPlan.
 */
package com.telrilio.noah.modules.loan.repay

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.RepayPlanContainer

interface RepayPlanView : BaseView, BaseLifecycleView {
    fun showPlan(data: RepayPlanContainer)
}
