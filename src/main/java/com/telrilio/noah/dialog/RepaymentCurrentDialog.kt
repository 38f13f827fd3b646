/*
 * Shows a confirmation for repaying the current installment. After super.show() it writes the
 * period number, tips and formatted amount into the layout and shows the card as the pay channel,
 * already selected. Cancel only dismisses; confirm calls the caller's callback with the clicked
 * view before dismissing.
 */
package com.telrilio.noah.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB

/**
 * Function: 当期还款
 */
class RepaymentCurrentDialog(activity: Activity,
                             private val period: Int,
                             private val tips: String,
                             private val amount: String,
                             private val ensureClick: (View) -> Unit) : BaseDialog(activity, R.layout.dialog_repayment_current) {

    @SuppressLint("SetTextI18n")
    override fun show() {
        super.show()
        // The period Int is passed as a format argument to the link_current_period string, filling
        // its placeholder, so period 3 appears as 3 in the resulting text.
        findViewById<TextView>(R.id.iv_current_period).setText(context.getString(R.string.link_current_period, period))
        findViewById<TextView>(R.id.message).setText(tips)
        findViewById<TextView>(R.id.tv_repayment_content).setText(amount.showRMB())
        findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.repay_card)
        findViewById<TextView>(R.id.name).setText(R.string.pay_channel_card)
        // Only the card channel is set up here, and it is marked selected up front.
        findViewById<ImageView>(R.id.status).isSelected = true
        findViewById<TextView>(R.id.cancel).clickWithTrigger { dismiss() }
        findViewById<TextView>(R.id.ensure).clickWithTrigger {
            ensureClick(it)
            dismiss()
        }
    }

}
