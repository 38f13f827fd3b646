/*
 * Confirms a bank card binding by SMS code: it shows the card holder, masked number and phone, and
 * hands every user action to a BindCardDialogEventListener rather than acting itself. The caller
 * then drives it back through startSmsCountDown after sending a code, applyState to unlock card
 * editing or show an error tip, and updateCardInfo after the card changes.
 */
package com.telrilio.noah.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.desensitizationBankCardNo
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.network.response.model.BankCardInfo
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.ScreenUtils
import com.telrilio.noah.view.SmsCodeButton

class BindCardDialog(activity: Activity, private val bankCardInfo: BankCardInfo, private val listener: BindCardDialogEventListener) : BaseDialog(activity, R.layout.dialog_bindcard) {

    /**
     * Clearing both flags lets the window take focus and the soft keyboard, which typing the code
     * needs; the width is 85% of the screen, e.g. 1080 px gives 918.
     */
    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // The back key may close the dialog, but a touch outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = (ScreenUtils.getCurrentScreenWidth(activity) * 0.85).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
        }
        window?.attributes = lp
    }

    @SuppressLint("SetTextI18n")
    override fun show() {
        super.show()
        findViewById<View>(R.id.layout_card_owner).findViewById<TextView>(R.id.tv_title).setText(R.string.card_user_name)
        findViewById<View>(R.id.layout_card_owner).findViewById<TextView>(R.id.tv_content).text = bankCardInfo.cardOwer
        findViewById<View>(R.id.layout_card_no).findViewById<TextView>(R.id.tv_title).setText(R.string.card_number)
        findViewById<View>(R.id.layout_card_no).findViewById<TextView>(R.id.tv_content).text = bankCardInfo.bankName + bankCardInfo.bankCardNo?.desensitizationBankCardNo()
        findViewById<View>(R.id.layout_card_phone).findViewById<TextView>(R.id.tv_title).setText(R.string.card_phone_number)
        findViewById<View>(R.id.layout_card_phone).findViewById<TextView>(R.id.tv_content).text = bankCardInfo.asideBankPhone
        findViewById<TextView>(R.id.cancel).clickWithTrigger {
            dismiss()
        }
        // Progress is shown before the listener is told; the countdown itself starts only when the
        // caller calls startSmsCountDown.
        findViewById<SmsCodeButton>(R.id.btn_smscode).clickWithTrigger {
            findViewById<SmsCodeButton>(R.id.btn_smscode).showProgress()
            listener.onSmsRequested()
        }
        findViewById<TextView>(R.id.ensure).clickWithTrigger {
            // Input is trimmed; a blank code shows a toast and returns early, so onEnsure only
            // ever receives a non-empty code.
            val code = findViewById<EditText>(R.id.input_code).text.toString().trim()
            if (code.isEmpty()) {
                CToast.show(context, R.string.register_please_input_verify_code)
                return@clickWithTrigger
            }
            listener.onEnsure(code)
        }
        findViewById<LinearLayout>(R.id.ll_info).clickWithTrigger {
            listener.onModifyCard()
        }
        // Starts with the info row disabled, so onModifyCard is reachable only after a caller
        // passes true to applyState.
        applyState(false)
        AppGlobalStatusManager.smsCurrentCodeType = "sms_type_bind_card"
    }

    @SuppressLint("SetTextI18n")
    fun updateCardInfo(bankName: String?, phone: String?) {
        // The last four digits come from the card info, which the caller has already updated.
        findViewById<View>(R.id.layout_card_no).findViewById<TextView>(R.id.tv_content).text = bankName + bankCardInfo.bankCardNo?.desensitizationBankCardNo()
        findViewById<View>(R.id.layout_card_phone).findViewById<TextView>(R.id.tv_content).text = phone
    }

    /**
     * Enabled gives the info row its background and modify label; disabled removes both. An empty
     * tip leaves the error text as it was, so a tip already shown is never hidden here.
     */
    fun applyState(enabled: Boolean, tip: String = "") {
        if (enabled) {
            findViewById<LinearLayout>(R.id.ll_info).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_info).setBackgroundResource(R.drawable.shape_bindcard_dialog)
            findViewById<TextView>(R.id.tv_modify).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_info).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_info).setBackgroundResource(0)
            findViewById<TextView>(R.id.tv_modify).visibility = View.GONE
        }
        if (tip.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_error_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_tips).text = tip
        }
    }

    fun startSmsCountDown(countDownByMillisInFuture: Int) {
        // The callback passed with the duration resets the button through adjustWindowLayout under
        // the same bind-card key.
        findViewById<SmsCodeButton>(R.id.btn_smscode).startCountDown("sms_type_bind_card", countDownByMillisInFuture) {
            adjustWindowLayout()
        }
    }

    fun adjustWindowLayout() {
        // Only resets the SMS button for the bind-card key; no window attributes are changed.
        findViewById<SmsCodeButton>(R.id.btn_smscode).reset("sms_type_bind_card")
    }

    interface BindCardDialogEventListener {
        fun onSmsRequested()
        fun onEnsure(code: String)
        fun onModifyCard()
    }
}
