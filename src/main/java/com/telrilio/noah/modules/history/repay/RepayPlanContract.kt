/*
 * Pairs the repay plan presenter with a view that receives the loaded schedule, or null when no
 * schedule arrived.
 */
package com.telrilio.noah.modules.history.repay

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.RepayPlanModel

/**
 * 还款计划 contract
 */
interface RepayPlanContract {

    interface Presenter : BaseContract.IPresenter<View>

    interface View : BaseContract.IView {
        fun showRepayPlan(model: RepayPlanModel?)
    }
}
