/*
 * Receives the data that fills the submit screen, closes the loading indicator opened by
 * loadSubmitInfo, and passes the result to the view or shows the error.
 */
package com.telrilio.noah.modules.loan.step.submit

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.info.SubmitLoanInfo
import com.telrilio.noah.http.AppResponseParser

class SubmitLoanInfoCallback(private val presenter: SubmitLoanPresenterImpl, context: Context) : AppResponseParser<SubmitLoanInfo>(context) {
    override fun onFailed(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    /**
     * Dismissal runs before showSubmitInfo so the indicator is gone before the view is filled.
     */
    override fun onSuccess(result: SubmitLoanInfo) {
        presenter.view.dismissLoading(true)
        presenter.view.showSubmitInfo(result)
    }
}
