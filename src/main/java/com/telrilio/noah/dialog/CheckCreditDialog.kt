/*
 * Shows an image that, when tapped, records an event, opens an external web page through
 * ActivityRouter and closes; a separate close icon just dismisses it.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.ImageView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.umeng.UmengManager

class CheckCreditDialog(private val activity: Activity) : BaseDialog(activity, R.layout.dialog_check_credit) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        // Neither the back key nor a touch outside closes it, so the two image views are the shown
        // ways to close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        super.show()
        findViewById<ImageView>(R.id.iv_image).clickWithTrigger {
            UmengManager.onEvent(activity, "home_refuse_dialog_txxy")
            ActivityRouter.openThirdWeb(activity, "https://m.hntxxy.com/cooperation/crp-v2/index.html?txxychannel=YOUR_TXXY_CHANNEL_ID&txxysp=1")
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            dismiss()
        }
    }
}
