/*
 * Shows a loan confirmation dialog filled from a ConfirmPop. The cancel button just closes it,
 * while the confirm button passes the clicked view to the caller's callback and then closes it.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.network.response.model.ConfirmPop

/**
 * 借款确认弹窗
 */
class LoanSureDialog(activity: Activity, private val confirmPop: ConfirmPop?, private val click: (v: View) -> Unit) : BaseDialog(activity, R.layout.dialog_loan_sure) {

    override fun show() {
        super.show()
        // With a null confirmPop all four texts are set to null, which TextView shows as empty.
        findViewById<TextView>(R.id.title).text = confirmPop?.title
        findViewById<TextView>(R.id.content).text = confirmPop?.content
        findViewById<TextView>(R.id.ensure).text = confirmPop?.confirm
        findViewById<TextView>(R.id.cancel).text = confirmPop?.cancel
        findViewById<TextView>(R.id.cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<TextView>(R.id.ensure).clickWithTrigger {
            // Runs before dismiss(), so a callback that throws leaves the dialog open.
            click.invoke(it)
            dismiss()
        }
    }
}
