/*
 * Blocking prompt that offers VIP before a loan submit. Back presses and outside touches are
 * disabled, so its three controls are the only way out. Opening calls openVip, while refusing and
 * the close icon both call refuseVip; each passes the clicked view and then dismisses.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

class SubmitLoanVipDialog(
    activity: Activity,
    private val openVip: (View) -> Unit,
    private val refuseVip: (View) -> Unit
) :
    BaseDialog(activity, R.layout.dialog_submit_loan_vip) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    override fun show() {
        super.show()
        findViewById<TextView>(R.id.tv_vip_open_now).clickWithTrigger {
            openVip(it)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_refuse).clickWithTrigger {
            refuseVip(it)
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            refuseVip(it)
            dismiss()
        }
    }
}
