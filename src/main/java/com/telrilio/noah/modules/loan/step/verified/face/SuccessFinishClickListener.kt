/*
 * Click handler for the success screen that closes that activity when tapped.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.view.View

internal class SuccessFinishClickListener(private val activity: VerifyFaceSuccessActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
