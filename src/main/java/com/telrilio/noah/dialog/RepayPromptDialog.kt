/*
 * Shows a single-button message dialog: show() puts msg in the message view, labels the button
 * with the sure string and makes it dismiss the dialog.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

/**
 * 提示信息的弹窗
 */
class RepayPromptDialog(private val activity: Activity, private val msg: String) : BaseDialog(activity, R.layout.dialog_repay_prompt) {
    override fun show() {
        super.show()
        findViewById<TextView>(R.id.message).text = msg
        findViewById<Button>(R.id.positive).setText(R.string.sure)
        findViewById<Button>(R.id.positive).clickWithTrigger {
            dismiss()
        }
    }
}
