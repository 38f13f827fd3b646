/*
 * Handles a request whose String body is ignored. Success and error code 700 both call
 * presenter.loadAccount(true), and every other error is shown on the view.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.http.AppResponseParser

class HomeStringCallback(private val presenter: HomePresenter, context: Context) : AppResponseParser<String>(context) {

    override fun onError(error: HttpError) {
        if (error.code == 700) {
            presenter.loadAccount(true)
            return
        }
        presenter.view.setLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: String?) {
        // setLoading is not called on success; the account reload is the only step.
        presenter.loadAccount(true)
    }
}
