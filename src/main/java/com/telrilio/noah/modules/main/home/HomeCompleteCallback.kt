/*
 * Handles the response to a completion request. Success reports submission success to the view,
 * and any error is shown, with no special case for code 700 as in the sibling callbacks.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.http.AppResponseParser

class HomeCompleteCallback(private val presenter: HomePresenter, context: Context) : AppResponseParser<String>(context) {

    override fun onError(error: HttpError) {
        presenter.view.setLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: String?) {
        presenter.view.setLoading(true)
        presenter.view.showSubmitSuccess()

    }
}
