/*
 * Click handler for the failure screen that closes that activity when tapped.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.view.View

internal class FailedFinishClickListener(private val activity: VerifyFaceFailedActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
