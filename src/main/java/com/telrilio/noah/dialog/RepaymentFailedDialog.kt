/*
 * Shows a repayment-failure notice that back presses and outside taps cannot close. The only exit
 * is the reRepayment button, which dismisses the dialog and then runs the caller's callback. Texts
 * come from alertInfo when it is present; when it is null they stay as the layout defines them.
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
 * Function: 还款失败
 */
class RepaymentFailedDialog(activity: Activity,
                            private val alertInfo: AlertInfo?,
                            private val sureClick: (View) -> Unit) : BaseDialog(activity, R.layout.dialog_repayment_failed) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        setCancelable(false)
    }

    @SuppressLint("SetTextI18n")
    override fun show() {
        super.show()

        // The dialog is dismissed before the callback runs, and the clicked button is passed
        // through to it.
        findViewById<TextView>(R.id.reRepayment).clickWithTrigger {
            dismiss()
            sureClick(it)
        }

        alertInfo?.let {
            // 提示语
            findViewById<TextView>(R.id.message).setText(alertInfo.repayStatusMsg)
            // 温馨提示
            findViewById<TextView>(R.id.subMessage).setText(alertInfo.repayTips)
            // 按钮文案
            findViewById<TextView>(R.id.reRepayment).setText(it.buttonMsg)
        }
    }
}
