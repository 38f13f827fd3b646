/*
 * Asks the user to accept the registration and privacy agreements before confirming. Each
 * agreement link opens its page in the app's web screen through ActivityRouter. The check image
 * toggles its selected state, and the confirm button is enabled exactly when the check is
 * selected. Confirming runs sure and then dismisses; cancelling runs cancel.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.router.ActivityRouter

class ShopProtocolDialog(
    private val activity: Activity,
    private val sure: () -> Unit,
    private val cancel: () -> Unit
) :
    BaseDialog(activity, R.layout.dialog_shop_protocol) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        // A back press can cancel, which goes to the cancel callback registered in show().
        setCancelable(true)
    }


    override fun show() {
        super.show()

        findViewById<TextView>(R.id.tv_protocol_register).clickWithTrigger {
            ActivityRouter.openAppWeb(
                activity,
                url = "https://h5.example/#/template/common/index?id=60ed598ff1be1c3231d4bc96",
                title = activity.getString(R.string.registration_agreement)
            )
        }
        findViewById<TextView>(R.id.tv_protocol_user_privacy).clickWithTrigger {
            ActivityRouter.openAppWeb(
                activity,
                url = "https://h5.example/#/template/common/index?id=60ed59b19e83c36f6bd636a3",
                title = activity.getString(R.string.privilege_agreement)
            )
        }

        // Reset on every show(), so a reopened dialog starts unchecked with confirm disabled,
        // whatever the last toggle was.
        findViewById<ImageView>(R.id.iv_protocol_check).apply {
            isSelected = false
        }

        findViewById<Button>(R.id.positive).apply {
            isEnabled = false
        }

        findViewById<ImageView>(R.id.iv_protocol_check).clickWithTrigger {
            findViewById<ImageView>(R.id.iv_protocol_check).run {
                // Flips the checked state. The button then reads the new value, so toggling twice
                // leaves confirm disabled again.
                isSelected = !this@ShopProtocolDialog.findViewById<ImageView>(R.id.iv_protocol_check).isSelected
            }
            findViewById<Button>(R.id.positive).run {
                isEnabled = this@ShopProtocolDialog.findViewById<ImageView>(R.id.iv_protocol_check).isSelected
            }
        }

        findViewById<Button>(R.id.positive).apply {
            // The label is set in code and replaces any text from the layout.
            text = context.getString(R.string.sure)
            clickWithTrigger {
                sure()
                dismiss()
            }
        }

        // dismiss() does not fire the cancel listener, so confirming runs only sure(); back or an
        // outside touch runs the constructor's cancel callback (a bare cancel() is Dialog.cancel()).
        setOnCancelListener {
            cancel.invoke()
        }
    }
}
