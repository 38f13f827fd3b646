/*
 * Handles the reply to the liveness upload. Status 1 opens the success screen and closes the
 * current one. Any other status, or a network error, shows a toast and routes to the failure
 * screen through the view. Loading is dismissed on both paths.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.content.Context
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.VerifyFaceInfo
import com.telrilio.noah.http.AppResponseParser

internal class VerifySubmitCallback(private val presenter: VerifyFacePresenter, context: Context) : AppResponseParser<VerifyFaceInfo>(context) {
    override fun onError(error: HttpError) {
        ToastUtils.showToast(presenter.view.context, error.message)
        presenter.view.dismissLoading(true)
        presenter.view.submitFailed()
    }

    override fun onSuccess(v: VerifyFaceInfo) {
        presenter.view.dismissLoading(true)
        v.let {
            // Only status 1 counts as success here; 0, 2 and 3 all end on the failure screen.
            if (it.statusCode == 1) {
                with(ActivityNavigator.from(presenter.view.context)) {
                    to(VerifyFaceSuccessActivity::class.java)
                    start()
                    finish()
                }
            } else {
                ToastUtils.showToast(presenter.view.context, it.statusMessage)
                presenter.view.submitFailed()
            }
        }
    }
}
