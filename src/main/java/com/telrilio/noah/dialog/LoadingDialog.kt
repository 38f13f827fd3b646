/*
 * A loading dialog sized to the whole screen, which will not show or dismiss while its activity is
 * finishing or destroyed, and which the back key closes.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.content.ContextWrapper
import android.view.KeyEvent
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.utils.ScreenUtils

class LoadingDialog(private val activity: Activity) :
    BaseDialog(activity, R.layout.dialog_loading, R.style.BaseDialog) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        val lp = window?.attributes
        // The window takes the current screen's full width and height.
        lp?.width = ScreenUtils.getCurrentScreenWidth(activity)
        lp?.height = ScreenUtils.getCurrentScreenHeight(activity)
        window?.attributes = lp
    }

    override fun show() {
        if (!activity.isFinishing && !activity.isDestroyed)
            super.show()
    }

    override fun dismiss() {
        if (isShowing) {
            // The context is unwrapped to reach the activity behind it; a base context that is not
            // an Activity skips the lifecycle check and dismisses directly.
            val cw = context as ContextWrapper
            val ca = cw.baseContext
            if (ca is Activity) {
                if (!ca.isFinishing && !ca.isDestroyed)
                    super.dismiss()
            } else {
                super.dismiss()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back dismisses the dialog, and the event still passes on to the default key
            // handling.
            dismiss()
        }
        return super.onKeyDown(keyCode, event)
    }
}
