/*
 * Handles the response with current repayment info and shows it on success. Error 700 reloads the
 * account, and other errors go to the view.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.GetRepaymentCurrentInfo
import com.telrilio.noah.http.AppResponseParser

class RepaymentCurrentCallback(private val presenter: HomePresenter, context: Context) : AppResponseParser<GetRepaymentCurrentInfo>(context) {
    override fun onError(error: HttpError) {
        if (error.code == 700) {
            presenter.loadAccount(true)
            return
        }

        presenter.view.setLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    /**
     * The parameter is declared non-null, so unlike the full repayment callback there is no null
     * check before the info is shown.
     */
    override fun onSuccess(result: GetRepaymentCurrentInfo) {
        presenter.view.setLoading(true)
        presenter.view.showRepaymentCurrent(result)
    }
}
