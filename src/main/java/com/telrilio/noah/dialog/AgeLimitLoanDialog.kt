/*
 * Shows a fixed age-limit message in the shared common dialog layout, relabels its positive button
 * with an acknowledgement string, and closes on that button's click.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

class AgeLimitLoanDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_common) {

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.message).setText(R.string.age_limit_loan)
        findViewById<Button>(R.id.positive).setText(R.string.i_know)
        findViewById<Button>(R.id.positive).clickWithTrigger {
            dismiss()
        }
    }
}
