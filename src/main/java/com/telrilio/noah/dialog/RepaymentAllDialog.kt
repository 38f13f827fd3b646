/*
 * Shows a one-time payoff confirmation. Once the dialog is shown, it fills labeled rows for
 * remaining principal and interest, an overdue row only when an overdue amount exists, and the
 * total, each amount formatted through showRMB. Cancel only dismisses. Confirm hands the clicked
 * view to the caller's callback and then dismisses.
 */
package com.telrilio.noah.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.entries.result.GetRepaymentAllInfo
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB

/**
 * Function: 一次性结清
 */
class RepaymentAllDialog(activity: Activity,
                         private val info: GetRepaymentAllInfo,
                         private val ensureClick: (View) -> Unit) : BaseDialog(activity, R.layout.dialog_repayment_all) {

    @SuppressLint("SetTextI18n")
    override fun show() {
        super.show()

        // Each row layout reuses the ids tv_title and tv_content, so the lookup goes through the
        // row container first to reach that row's own views.
        findViewById<View>(R.id.layout_remaining_principal).findViewById<TextView>(R.id.tv_title).setText(R.string.remaining_principal)
        findViewById<View>(R.id.layout_remaining_principal).findViewById<TextView>(R.id.tv_content).setText(info.repayPrincipalAmount.showRMB())

        findViewById<View>(R.id.layout_all_interest).findViewById<TextView>(R.id.tv_title).setText(R.string.all_interest)
        findViewById<View>(R.id.layout_all_interest).findViewById<TextView>(R.id.tv_content).setText(info.repayInterestAmount.showRMB())

        // A null or empty overdue amount hides the row entirely. Otherwise the row is made visible
        // explicitly, which also undoes an earlier GONE if show runs again.
        if (info.overdueAmount.isNullOrEmpty()) {
            findViewById<View>(R.id.layout_overdue_amount).visibility = View.GONE
        } else {
            findViewById<View>(R.id.layout_overdue_amount).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_overdue_amount).findViewById<TextView>(R.id.tv_title).setText(R.string.overdue_amount)

            findViewById<View>(R.id.layout_overdue_amount).findViewById<TextView>(R.id.tv_content).setText(info.overdueAmount.showRMB())
        }

        findViewById<TextView>(R.id.tv_repayment_content).setText(info.totalAmount.showRMB())
        findViewById<TextView>(R.id.cancel).clickWithTrigger { dismiss() }
        findViewById<TextView>(R.id.ensure).clickWithTrigger {
            ensureClick(it)
            dismiss()
        }
    }

}
