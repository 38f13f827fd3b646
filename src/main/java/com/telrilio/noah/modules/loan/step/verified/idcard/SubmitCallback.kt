/*
 * Handles the final submit response. Success keeps loading on and asks the presenter to refresh
 * user info, whose callback ends the flow. Failure dismisses loading and shows the error message
 * and code.
 */
package com.telrilio.noah.modules.loan.step.verified.idcard

import android.content.Context

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.IdCard
import com.telrilio.noah.http.AppResponseParser

class SubmitCallback constructor(private val presenter: IdCardPresenterImpl, context: Context) : AppResponseParser<IdCard>(context) {

    override fun onSuccess(idCard: IdCard?) {
        presenter.fetchUserInfo()
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.getMessage(), true, error.getCode())
    }

}
