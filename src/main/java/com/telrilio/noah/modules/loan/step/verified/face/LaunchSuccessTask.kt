/*
 * A runnable that opens the success screen and closes the verify activity; it is posted with a
 * delay when verification is already done.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import com.telrilio.common.ui.navigation.ActivityNavigator

internal class LaunchSuccessTask(private val activity: VerifyFaceActivity) : Runnable {
    override fun run() {
        with(ActivityNavigator.from(activity.context)) {
            to(VerifyFaceSuccessActivity::class.java)
            start()
            finish()
        }
    }
}
