/*
 * Handles the submit button. If camera permission is already held it starts detection at once;
 * otherwise it requests the permission, and the grant callback then starts detection.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.Manifest
import android.view.View
import com.telrilio.common.ui.permission.PermissionHelper

internal class SubmitClickListener(private val activity: VerifyFaceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (PermissionHelper.hasPermission(activity.context, Manifest.permission.CAMERA)) {
            activity.presenter.startDetect()
        } else {
            activity.requestPermission()
        }
    }
}
