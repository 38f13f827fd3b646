/*
 * Works like the action callback but leaves the loading state alone on success: any success or
 * error code 700 reloads the account, while other errors show the error.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.http.AppResponseParser

class StringRedirectCallback internal constructor(
    private val presenter: HomePresenter,
    context: Context
) : AppResponseParser<String>(context) {

    override fun onSuccess(result: String?) {
        // The returned string is unused.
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
