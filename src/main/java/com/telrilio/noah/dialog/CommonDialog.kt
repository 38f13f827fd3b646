package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

class CommonDialog(activity: Activity, msg: String, private val cancelable: Boolean, private val sure: () -> Unit) : BaseDialog(activity, R.layout.dialog_common) {

    private val message = msg

    init {
        // The caller decides whether the back key can dismiss this dialog. Set here, not in
        // onActivityBound, which BaseDialog calls before this class's fields are assigned.
        setCancelable(cancelable)
    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.message).setText(message)
        findViewById<Button>(R.id.positive).setText(R.string.sure)
        findViewById<Button>(R.id.positive).clickWithTrigger {
            // The callback runs before dismiss, so it sees the dialog still showing.
            sure()
            dismiss()
        }
    }
}
