/*
 * Handles one photo upload response. On success, it stamps the parsed card with the side it was
 * uploaded for and with status 1, which makes the activity show and record that side. On error, it
 * shows the message and code. Loading is dismissed in both cases.
 */
package com.telrilio.noah.modules.loan.step.verified.idcard

import android.content.Context

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.IdCard
import com.telrilio.noah.http.AppResponseParser

class PicUploadCallback constructor(private val presenter: IdCardPresenterImpl
                                    , private val type: Int, context: Context) : AppResponseParser<IdCard>(context) {

    override fun onSuccess(idCard: IdCard?) {
        // The side comes from the request's type, not from the response.
        idCard?.type = this.type
        idCard?.status = 1
        presenter.view.dismissLoading(true)
        presenter.view.showIdCard(idCard!!)
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.getMessage(), true, error.getCode())
    }
}
