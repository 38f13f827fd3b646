/*
 * A runnable that starts face detection through the activity's presenter once camera permission is
 * granted.
 */
package com.telrilio.noah.modules.loan.step.verified.face

internal class StartDetectTask(private val activity: VerifyFaceActivity) : Runnable {
    override fun run() {
        activity.presenter.startDetect()
    }
}
