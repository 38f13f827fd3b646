/*
 * Drives the forgotten-password step where the user enters a phone number and an SMS code.
 * initView wires both input rows, and every edit re-runs refreshSubmitState. The code button asks
 * the presenter to send a code, and submit passes both values to its verifyPhoneCode. The
 * presenter answers through startSmsCountdown or resetSmsCodeButton, which use the same
 * "sms_type_forget_password" key that onResume writes to AppGlobalStatusManager. Both rows,
 * layout_input_phone and layout_input_sms_code, share child ids such as et_input, so every lookup
 * goes through the row's own findViewById.
 */
package com.telrilio.noah.modules.user.password

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.isMobile
import com.telrilio.noah.extend.isValidCode
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.view.SmsCodeButton
import kotlinx.android.synthetic.main.activity_forget_password_phone_verify.*

/** 忘记密码 短信校验 */
class ForgetPasswordPhoneVerifyActivity : BaseAppCompatActivity<BasePresenter<*>, ForgetPasswordPhoneVerifyContract.View>(), ForgetPasswordPhoneVerifyContract.View {


    // The click handlers later cast mPresenter to ForgetPasswordPhoneVerifyPresenter, so a
    // presenter of any other type would throw ClassCastException there, while null only skips the
    // call.
    override fun initPresenter(): BasePresenter<*>? {
        return createPresenter()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_forget_password_phone_verify
    }


    override fun initView() {
        // Titles, hints and input limits are set first, and then the focus, text and click
        // listeners are attached below.
        setupInputViews()
        // Lights the row's underline only while its field has focus.
        layout_input_phone.findViewById<EditText>(R.id.et_input)
                .setOnFocusChangeListener { _, hasFocus ->
                    layout_input_phone.findViewById<View>(R.id.view_underline).isSelected = hasFocus
                }
        // Shows the clear icon only while the phone field is non-empty, and rechecks submit on
        // each change.
        layout_input_phone.findViewById<EditText>(R.id.et_input).addInputWatcher({
            layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            refreshSubmitState()
        })
        // Clearing the text fires the watcher above, which hides the icon again and re-evaluates
        // submit.
        layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).clickWithTrigger {
            layout_input_phone.findViewById<EditText>(R.id.et_input).setText("")
        }

        layout_input_sms_code.findViewById<EditText>(R.id.et_input).setOnFocusChangeListener { _, hasFocus ->
            layout_input_sms_code.findViewById<View>(R.id.view_underline).isSelected = hasFocus
        }
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).addInputWatcher({
            refreshSubmitState()
        })
        // Checks the number locally before any request. Only a number passing isMobile shows
        // progress and reaches sendSmsCode; otherwise a toast asks for a correct phone.
        layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).clickWithTrigger {
            if (layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString().isMobile()) {
                layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).showProgress()
                (mPresenter as ForgetPasswordPhoneVerifyPresenter?)?.apply {
                    sendSmsCode(layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString())
                }
            } else {
                toastFail(getString(R.string.input_correct_phone))
            }

        }

        // Reads both fields at click time and passes them to verifyPhoneCode, phone first and code
        // second.
        submit.clickWithTrigger {
            (mPresenter as ForgetPasswordPhoneVerifyPresenter?)?.apply {
                verifyPhoneCode(layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString(),
                        layout_input_sms_code.findViewById<EditText>(R.id.et_input).text.toString())
            }
        }
    }


    private fun setupInputViews() {
        layout_input_phone.findViewById<TextView>(R.id.tv_title).setText(R.string.phone)
        layout_input_phone.findViewById<EditText>(R.id.et_input).setHint(R.string.login_please_input_account)
        /** 输入框输入类型 */
        layout_input_phone.findViewById<EditText>(R.id.et_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        // Together with the 11-character cap above, this gives a numeric keyboard whose accepted
        // characters come from the input_number_digits string.
        layout_input_phone.findViewById<EditText>(R.id.et_input).inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_phone.findViewById<EditText>(R.id.et_input).keyListener = DigitsKeyListener.getInstance(getString(R.string.input_number_digits))
        layout_input_phone.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.ic_clear)

        layout_input_sms_code.findViewById<TextView>(R.id.tv_title).setText(R.string.register_tip_verify_code)
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).setHint(R.string.register_hint_verify_code)
        /** 输入框输入类型 */
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        // The code field follows the same pattern, capped at 6 characters and limited to
        // input_sms_digits.
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).keyListener = DigitsKeyListener.getInstance(getString(R.string.input_sms_digits))
    }


    // Both text watchers call this, so the button follows every edit. For example, a number
    // passing isMobile with an empty code keeps submit disabled.
    private fun refreshSubmitState() {
        submit.isEnabled = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString().isMobile() &&
                layout_input_sms_code.findViewById<EditText>(R.id.et_input).text.toString().isValidCode()
    }

    // Runs the button's countdown from secondsRemaining under the forget-password key, then resets
    // the button when the finishing callback fires.
    override fun startSmsCountdown(secondsRemaining: Int) {
        layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                .startCountDown("sms_type_forget_password", secondsRemaining) {
                    layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                            .reset("sms_type_forget_password")
                }

    }

    // Returns the code button to its reset state under the same key.
    override fun resetSmsCodeButton(errorMsg: String) {
        layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                .reset("sms_type_forget_password")
    }

    override fun onResume() {
        super.onResume()
        // On every resume, records the key the code button uses as the current SMS type.
        AppGlobalStatusManager.smsCurrentCodeType = "sms_type_forget_password"
    }


    protected fun createPresenter(): ForgetPasswordPhoneVerifyPresenter {
        // Passes this activity for both constructor arguments.
        return ForgetPasswordPhoneVerifyPresenter(this, this)
    }

}
