/*
 * Bottom-anchored dialog offering two ways to enter an identity card. Tapping either option calls
 * onSelected with this dialog and a fixed tag, item_way_scan or item_way_camera.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils

/**
 *Description  身份证录入方式弹窗
 */
class SelectIdCardWayDialog constructor(
    activity: Activity,
    private val onSelected: (dialog: Dialog,itemName: String) -> Unit
) : BaseDialog(activity, R.layout.dialog_select_id_card_way, R.style.BaseDialog_BottomInOut) {

    /**
     * Stretches to the current screen width at content height and sits at the bottom of the
     * screen.
     */
    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        val attributes = window?.attributes
        attributes?.width = ScreenUtils.getCurrentScreenWidth(activity)
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.BOTTOM
        window?.attributes = attributes
    }

    override fun show() {
        super.show()
        // Neither handler dismisses the dialog. The callback receives the dialog, so the caller
        // decides when to close it.
        findViewById<RelativeLayout>(R.id.auto_scan).clickWithTrigger {
            onSelected(this,"item_way_scan")

        }

        findViewById<TextView>(R.id.camera).clickWithTrigger {
            onSelected(this,"item_way_camera")
        }
    }

    companion object
}
