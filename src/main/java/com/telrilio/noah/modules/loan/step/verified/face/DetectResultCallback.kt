/*
 * Receives the outcome of a liveness detection run. On success it hands the token and detection
 * data to the presenter for upload. Otherwise it replaces the current screen with the failure
 * screen.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import com.telrilio.common.ui.navigation.ActivityNavigator
import com.megvii.meglive_sdk.listener.DetectCallback

internal class DetectResultCallback(private val presenter: VerifyFacePresenter) : DetectCallback {

    override fun onDetectFinish(token: String?, code: Int, message: String?, data: String?) {
        // 1000 means the liveness detection succeeded
        if (code == 1000) {
            presenter.submitLiveness(token, data!!)
        } else {
            with(ActivityNavigator.from(presenter.view.context)) {
                to(VerifyFaceFailedActivity::class.java)
                start()
                finish()
            }
        }
    }
}
