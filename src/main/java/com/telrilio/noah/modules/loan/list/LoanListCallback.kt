/*
 * Delivers one page of loan history to the list view; the refresh flag chosen by the presenter
 * decides how loading and errors are shown.
 */
package com.telrilio.noah.modules.loan.list

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.pager.PagerLoanHistory
import com.telrilio.noah.http.AppResponseParser

class LoanListCallback(
        private val presenter: LoanListPresenterImpl,
        private val refresh:Boolean,
        context: Context
): AppResponseParser<PagerLoanHistory>(context) {
    override fun onSuccess(result: PagerLoanHistory) {
        presenter.view.dismissLoading(!refresh)
        presenter.view.updateList(result.records, result.isLastPage(), result.overdueTip)
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(!refresh)
        // The flag is inverted here as in dismissLoading, and code 0 is passed rather than the
        // error's code.
        presenter.view.showError(error.message, !refresh, 0)
    }
}
