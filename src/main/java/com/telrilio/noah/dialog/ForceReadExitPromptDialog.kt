/*
 * Asks the user to confirm leaving. The cancel button only closes the dialog, while ensure runs
 * the onSure callback first and then dismisses.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

class ForceReadExitPromptDialog(activity: Activity,
                                private val onSure: () -> Unit) :
    BaseDialog(activity, R.layout.dialog_force_read_exit_prompt) {
    override fun show() {
        super.show()
        findViewById<TextView>(R.id.cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<TextView>(R.id.ensure).clickWithTrigger {
            // The callback runs while the dialog is still showing, because dismiss comes after it.
            onSure()
            dismiss()
        }
    }
}
