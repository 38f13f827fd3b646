/*
 * Explains a denied permission and offers to open the system settings through PermissionSetting,
 * reporting back to the caller only when the dialog is cancelled.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.permission.PermissionSetting

/**
 * 用于对权限被拒绝的提示
 */
class PermissionPromptDialog(private val activity: Activity, private val msg: String, private val onCancel: () -> Unit) : BaseDialog(activity, R.layout.dialog_permission_prompt) {

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.message).text = msg
        findViewById<Button>(R.id.negative).setText(R.string.cancel)
        findViewById<Button>(R.id.positive).setText(R.string.go_to_setting)
        findViewById<Button>(R.id.negative).clickWithTrigger {
            // Uses cancel() rather than dismiss(), so the cancel listener set below fires and the
            // caller's onCancel runs.
            cancel()
        }
        findViewById<Button>(R.id.positive).clickWithTrigger {
            PermissionSetting.openSetting(activity)
            // dismiss() does not fire the cancel listener, so onCancel is not called when the user
            // goes to settings.
            dismiss()
        }
        setOnCancelListener {
            onCancel.invoke()
        }
    }
}
