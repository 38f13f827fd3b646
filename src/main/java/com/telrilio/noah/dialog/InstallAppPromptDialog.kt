/*
 * Reuses the permission-prompt layout to ask before installing an app. It fills in the message and
 * relabels the layout's two buttons as cancel and install.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

class InstallAppPromptDialog(activity: Activity,
                             private val msg: String,
                             private val onSure: () -> Unit) :
    BaseDialog(activity, R.layout.dialog_permission_prompt) {
    override fun show() {
        super.show()
        findViewById<TextView>(R.id.message).text = msg
        // The labels are set on every show, overriding whatever text the shared layout defines.
        findViewById<Button>(R.id.negative).setText(R.string.cancel)
        findViewById<Button>(R.id.positive).setText(R.string.install_sure)
        findViewById<Button>(R.id.negative).clickWithTrigger {
            dismiss()
        }
        findViewById<Button>(R.id.positive).clickWithTrigger {
            // onSure runs before the dialog closes.
            onSure()
            dismiss()
        }
    }
}
