/*
 * Handles a string-result action request by reloading the account on success or on error code 700,
 * and otherwise showing the error with its code.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.http.AppResponseParser

class StringActionCallback internal constructor(
    private val presenter: HomePresenter,
    context: Context
) : AppResponseParser<String>(context) {

    override fun onSuccess(result: String?) {
        // The response body is not read; only completion matters.
        presenter.view.showLoading(true)
        presenter.loadAccount(true)
    }

    override fun onError(error: HttpError) {
        if (error.code == 700) {
            presenter.loadAccount(true)
        } else {
            presenter.view.showLoading(true)
            presenter.view.showError(error.message, true, error.code)
        }
    }

}
