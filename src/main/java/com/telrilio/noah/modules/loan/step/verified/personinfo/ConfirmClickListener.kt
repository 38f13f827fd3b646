/*
 * Any click it is attached to, whatever the dialog or button, calls the activity's contact
 * permission request.
 */
package com.telrilio.noah.modules.loan.step.verified.personinfo

import android.content.DialogInterface

/**
 * The contact permission explanation's confirm button: asks for the permission.
 */
class ConfirmClickListener(private val activity: VerifyPersonInfoActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.requestContactPermission()
    }
}
