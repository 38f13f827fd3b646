/*
 * Bottom sheet that shows the VIP repayment amount with one pre-checked payment option. On the
 * repay click it passes the dialog itself and the fixed method string "alipay_wap" to onSelected,
 * so the caller decides when to dismiss.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils

/**
 * VIP 还款方式选择弹框
 */
class SelectVIPRepayDialog(
    activity: Activity,
    private val amount: String,
    private val onSelected: (Dialog, String) -> Unit,
) :
    BaseDialog(activity, R.layout.dialog_select_vip_repay, R.style.BaseDialog_BottomInOut) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        // Stretches the window to the full screen width and pins it to the bottom, which matches
        // the bottom-in/out style.
        window?.attributes?.apply {
            width = ScreenUtils.getCurrentScreenWidth(activity)
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }?.let { window?.attributes = it }

    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.tv_repay_amount).text = amount
        findViewById<ImageView>(R.id.iv_repay_alipay_check).apply {
            isSelected = true
        }
        findViewById<TextView>(R.id.tv_repay).clickWithTrigger {
            onSelected(this, "alipay_wap")
        }

    }
}
