/*
 * Asks to confirm a call to the given number, then places it directly with ACTION_CALL when the
 * CALL_PHONE permission is already granted.
 */
package com.telrilio.noah.dialog

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.toast.CToast

class CallPhoneDialog(private val activity: Activity, private val phoneNumber: String) : BaseDialog(activity, R.layout.dialog_permission_prompt) {

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.message).setText(phoneNumber)
        findViewById<Button>(R.id.negative).setText(R.string.cancel)
        findViewById<Button>(R.id.positive).setText(R.string.call)
        findViewById<Button>(R.id.negative).clickWithTrigger {
            dismiss()
        }
        findViewById<Button>(R.id.positive).clickWithTrigger {
            // Without the permission nothing is requested or dialed; the dialog still closes
            // below, so both branches end in dismiss().
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // The number is trimmed before it goes into the tel: URI.
                    val uri = Uri.parse("tel:${phoneNumber.trim()}")
                    val intent = Intent(Intent.ACTION_CALL, uri)
                    // With no activity to handle the call, startActivity throws
                    // ActivityNotFoundException, which is caught below and shown as a toast.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    CToast.show(activity, R.string.permission_intent_open_failed)
                }
            }


            dismiss()
        }
    }
}
