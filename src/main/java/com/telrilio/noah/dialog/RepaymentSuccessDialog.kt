/*
 * Shows a repayment-success notice that back presses and outside taps cannot close, since
 * onActivityBound turns cancel off. The ensure button dismisses it and then calls the caller's
 * callback. When alertInfo is present, its status message and button label replace the layout's
 * texts; a null alertInfo leaves them unchanged.
 */
package com.telrilio.noah.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.entries.AlertInfo
import com.telrilio.noah.extend.clickWithTrigger

/**
 * Function: 还款成功
 */
class RepaymentSuccessDialog(activity: Activity,
                             private val alertInfo: AlertInfo?,
                             private val sureClick: (View) -> Unit) : BaseDialog(activity, R.layout.dialog_repayment_success) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        setCancelable(false)
    }

    @SuppressLint("SetTextI18n")
    override fun show() {
        super.show()

        findViewById<TextView>(R.id.ensure).clickWithTrigger {
            dismiss()
            sureClick(it)
        }

        // Inside this block alertInfo and it refer to the same non-null object.
        alertInfo?.let {
            // 提示语
            findViewById<TextView>(R.id.message).setText(alertInfo.repayStatusMsg)
            // 按钮文案
            findViewById<TextView>(R.id.ensure).setText(it.buttonMsg)
        }
    }
}
