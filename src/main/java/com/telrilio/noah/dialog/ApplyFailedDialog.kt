/*
 * Shows a caller-supplied failure message, with a single confirm view that dismisses the dialog.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

class ApplyFailedDialog(activity: Activity, msg: String) : BaseDialog(activity, R.layout.dialog_apply_failed) {

    /**
     * Kept from the constructor so show() can put it into the message view.
     */
    private val message = msg

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.ensure).clickWithTrigger {
            dismiss()
        }
        findViewById<TextView>(R.id.message).setText(message)
    }
}
