/*
 * Routes the server's verification-info reply by status code. 0 continues setup through the
 * presenter, 1 means already verified, and 2 or 3 show the server's message as a setup failure.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.VerifyFaceInfo
import com.telrilio.noah.http.AppResponseParser

internal class VerifyFaceInfoCallback(private val presenter: VerifyFacePresenter, context: Context) : AppResponseParser<VerifyFaceInfo>(context) {
    override fun onError(error: HttpError) {
        presenter.view.initFailed(error.message)
    }

    override fun onSuccess(v: VerifyFaceInfo) {
        v.run {
            // Any other status code matches no branch, so nothing happens and loading stays shown.
            when (statusCode) {
                0 -> presenter.processVerifyInfo(this)
                1 -> presenter.view.alreadyVerify()
                2, 3 -> {
                    presenter.view.initFailed(statusMessage)
                }
            }
        }
    }
}
