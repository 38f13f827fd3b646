/*
 * Fetches the repayment plan for the view. loadPlan shows loading and then sends applyId, together
 * with the stored user's userId and uuid, to the repay-plan endpoint. RepayPlanCallback returns
 * the outcome to the view.
 */
package com.telrilio.noah.modules.loan.repay

import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls

class RepayPlanPresenterImpl(internal val view: RepayPlanView) : RepayPlanPresenter {
    private val user: User

    init {
        val context = view.context
        // Construction throws if no user is stored for this context.
        this.user = UserManager.getInstance().getUser(context)!!
    }

    override fun loadPlan(applyId: String) {
        view.showLoading(null, true)
        RestClient.builder()
                .url(ApiUrls.queryRepayPlan())
                .param("applyId", applyId)
                .param("userId", user.userId)
                .param("uuid", user.uuid)
                .enqueue(RepayPlanCallback(this, view.context))
    }
}
