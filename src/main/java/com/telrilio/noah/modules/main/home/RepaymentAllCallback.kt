/*
 * Handles the response with full repayment info. Success passes non-null info to the view, error
 * 700 reloads the account, and other errors are shown.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.GetRepaymentAllInfo
import com.telrilio.noah.http.AppResponseParser

class RepaymentAllCallback(private val presenter: HomePresenter, context: Context) : AppResponseParser<GetRepaymentAllInfo>(context) {

    override fun onError(error: HttpError) {
        if (error.code == 700) {
            presenter.loadAccount(true)
            return
        }
        presenter.view.setLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(info: GetRepaymentAllInfo?) {
        presenter.view.setLoading(true)
        // A null body leaves the screen unchanged apart from the setLoading call above.
        if (info != null) {
            presenter.view.showRepaymentAll(info)
        }
    }
}
