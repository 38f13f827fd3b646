/*
 * Contract for fetching a loan application's repayment plan by its id.
 */
package com.telrilio.noah.modules.loan.repay

import com.telrilio.common.mvp.base.BasePresenter

interface RepayPlanPresenter : BasePresenter {
    fun loadPlan(applyId: String)
}
