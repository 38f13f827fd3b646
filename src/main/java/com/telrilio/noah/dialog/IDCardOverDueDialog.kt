/*
 * Shows the ID card's validity date and asks for confirmation. Ensure runs onSure and then
 * dismisses, while cancel only dismisses.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

class IDCardOverDueDialog(activity: Activity,
                          private val validDate: String,
                          private val onSure: () -> Unit) :
    BaseDialog(activity, R.layout.dialog_idcard_overdue) {
    override fun show() {
        super.show()
        // The date string is displayed exactly as passed in, with no formatting.
        findViewById<TextView>(R.id.tv_date).text = validDate
        findViewById<TextView>(R.id.cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<TextView>(R.id.ensure).clickWithTrigger {
            onSure()
            dismiss()
        }
    }
}
