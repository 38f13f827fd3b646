/*
 * Delivers a loan request result to the view: the loan on success, or the error text through
 * showLoadingMessage on failure.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.http.AppResponseParser

class LoanRequestCallback internal constructor(
    private val presenter: HomePresenter,
    private val loading: Boolean,
    context: Context
) : AppResponseParser<Loan>(context) {

    override fun onSuccess(result: Loan) {
        // Both paths first pass the constructor's loading flag to showLoading, so the caller picks
        // the loading state.
        presenter.view.showLoading(loading)
        presenter.view.showLoan(result)
    }

    override fun onError(error: HttpError) {
        presenter.view.showLoading(loading)
        presenter.view.showLoadingMessage(error.message)
    }
}
