/*
 * Receives the result of pre-detection. It always ends the loading indicator started by the info
 * request, and passes the SDK's error message to the view when setup failed.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import com.megvii.meglive_sdk.listener.PreCallback

internal class PreDetectCallback(private val presenter: VerifyFacePresenter) : PreCallback {

    override fun onPreStart() {

    }

    override fun onPreFinish(token: String?, code: Int, errorMessage: String) {
        presenter.view.dismissLoading(true)
        // 1000 means the pre-detection succeeded
        if (code != 1000) {
            presenter.view.initFailed(errorMessage)
        }
    }
}
