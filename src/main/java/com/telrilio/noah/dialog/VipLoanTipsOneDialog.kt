/*
 * Plain VIP loan notice. show() fills the title and body from the constructor strings, and the
 * confirm text only dismisses the dialog, with no callback to the caller.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

/**
 * VIP 借款提示弹框
 */
class VipLoanTipsOneDialog(activity: Activity, private val title: String, private val content: String) :
    BaseDialog(activity, R.layout.dialog_vip_loan_tips_one) {
    override fun show() {
        super.show()
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content

        findViewById<TextView>(R.id.tv_sure).clickWithTrigger {
            dismiss()
        }
    }
}
