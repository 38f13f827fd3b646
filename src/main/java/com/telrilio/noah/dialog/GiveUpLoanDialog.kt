/*
 * Confirms giving up a loan in a centered dialog that back or an outside touch can close, and
 * whose exit button closes both the dialog and the hosting activity.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils

class GiveUpLoanDialog(private val activity: Activity) :
        BaseDialog(activity, R.layout.dialog_give_up_loan) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        // Clearing these two flags lets the dialog window take focus and work with the input
        // method.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setCancelable(true)
        val lp = window?.attributes
        // Width is 90% of the current screen width; for example, 1080 px gives 972 px, and toInt
        // truncates any fraction.
        lp?.width = (ScreenUtils.getCurrentScreenWidth(activity) * 0.9).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp
    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<TextView>(R.id.exit).clickWithTrigger {
            // The dialog is dismissed first, and only then is its owning activity finished.
            dismiss()
            activity.finish()
        }
    }
}
