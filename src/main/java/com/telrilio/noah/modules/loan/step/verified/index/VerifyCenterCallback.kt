/*
 * Routes the verification status response to the view. Both outcomes close loading according to
 * showProgress; success passes the possibly null VerifyCenter to updateStatus, and an error passes
 * its message to getStatusFailed with finished false.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.VerifyCenter
import com.telrilio.noah.http.AppResponseParser

/**
 * 认证中心状态返回
 */
class VerifyCenterCallback(private val presenter: VerifyIndexPresenter, private val showProgress: Boolean, context: Context) : AppResponseParser<VerifyCenter>(context) {

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(showProgress)
        presenter.view.getStatusFailed(error.message, false)
    }

    override fun onSuccess(result: VerifyCenter?) {
        presenter.view.dismissLoading(showProgress)
        presenter.view.updateStatus(result)
    }
}
