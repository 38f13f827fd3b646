/*
 * Receives the repay-plan response for RepayPlanPresenterImpl and hides the loading indicator in
 * both outcomes. It then either passes the parsed RepayPlanContainer to showPlan or reports the
 * error's message and code through showError.
 */
package com.telrilio.noah.modules.loan.repay

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.RepayPlanContainer
import com.telrilio.noah.http.AppResponseParser

class RepayPlanCallback(private val presenter: RepayPlanPresenterImpl, context: Context) : AppResponseParser<RepayPlanContainer>(context) {
    override fun onSuccess(result: RepayPlanContainer) {
        presenter.view.dismissLoading(true)
        presenter.view.showPlan(result)
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.getMessage(), true, error.getCode())
    }
}
