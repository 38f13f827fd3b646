/*
 * Binds a phone number to a WeChat login, taking the access token, openid, phone and operation
 * type from intent extras. The operation type decides the form: "1" asks only for the SMS code,
 * and "2" also asks for a password typed twice. The same value decides which fields gate the
 * submit button. Sending the code and binding go through the presenter, which answers through
 * onSmsCodeSent or onSmsCodeFailed to start or reset the code button's countdown, keyed by
 * "sms_type_wx_bind_phone" like the global code type set in onResume.
 */
package com.telrilio.noah.modules.user.login.wx

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.isValidCode
import com.telrilio.noah.extend.isValidPassword
import com.telrilio.noah.manager.AppGlobalStatusManager
import kotlinx.android.synthetic.main.activity_wx_phone_bind.*
import kotlinx.android.synthetic.main.activity_wx_phone_bind.view.*

class WXLoginPhoneBindActivity : BaseAppCompatActivity<BasePresenter<*>, WXLoginPhoneBindContract.View>(), WXLoginPhoneBindContract.View {

    override fun initPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    // Builds the concrete presenter that the click handlers later cast mPresenter to; with the
    // nullable cast, a null presenter just skips the call.
    protected fun newPresenter(): WXLoginPhoneBindPresenter {
        return WXLoginPhoneBindPresenter(this, this)
    }

    override fun getLayoutID() = R.layout.activity_wx_phone_bind

    override fun initView() {
        bindInputFields()
        // A missing extra becomes an empty string, which matches no branch here or in
        // refreshSubmitState, so the fields keep their layout visibility and submit is never
        // re-evaluated.
        val optType = intent.getStringExtra("key_wechat_opt_type") ?: ""

        when (optType) {
            "1" -> {
                layout_input_password.visibility = View.GONE
                layout_input_password_sure.visibility = View.GONE
            }
            "2" -> {
                layout_input_password.visibility = View.VISIBLE
                layout_input_password_sure.visibility = View.VISIBLE
            }
            else -> {

            }
        }

        layout_input_sms_code.et_input.setOnFocusChangeListener { _, hasFocus ->
            layout_input_sms_code.view_underline.isSelected = hasFocus
        }
        // Each text change in any of the three fields re-checks the submit button for the current
        // operation type.
        layout_input_sms_code.et_input.addInputWatcher {
            refreshSubmitState(optType)
        }
        //发送短信验证码
        layout_input_sms_code.btn_smscode.clickWithTrigger {
            // The button shows progress until the presenter reports back through onSmsCodeSent or
            // onSmsCodeFailed.
            layout_input_sms_code.btn_smscode.showProgress()
            (mPresenter as WXLoginPhoneBindPresenter?)?.sendSms(intent.getStringExtra("key_wechat_phone") ?: "")
        }

        layout_input_password.et_input.setOnFocusChangeListener { _, hasFocus ->
            layout_input_password.view_underline.isSelected = hasFocus
        }
        layout_input_password.et_input.addInputWatcher {
            refreshSubmitState(optType)
        }

        layout_input_password_sure.et_input.setOnFocusChangeListener { _, hasFocus ->
            layout_input_password_sure.view_underline.isSelected = hasFocus
        }
        layout_input_password_sure.et_input.addInputWatcher {
            refreshSubmitState(optType)
        }

        //绑定手机
        submit.clickWithTrigger {
            // refreshSubmitState checks each password on its own, so the two entries are compared
            // only here, at click time; for type "1" bindPhone gets an empty password.
            if (optType == "2" && layout_input_password.et_input.text.toString() != layout_input_password_sure.et_input.text.toString()) {
                toastFail(getString(R.string.please_input_right_ensure_password))
                return@clickWithTrigger
            }
            (mPresenter as WXLoginPhoneBindPresenter?)?.bindPhone(
                intent.getStringExtra("key_wechat_access_token") ?: "",
                intent.getStringExtra("key_wechat_openid") ?: "",
                intent.getStringExtra("key_wechat_phone") ?: "",
                optType,
                layout_input_sms_code.et_input.text.toString(),
                if (optType == "2") layout_input_password.et_input.text.toString() else ""
            )
        }
    }

    private fun bindInputFields() {
        layout_input_sms_code.tv_title.setText(R.string.register_tip_verify_code)
        layout_input_sms_code.et_input.setHint(R.string.register_hint_verify_code)
        // The code field takes at most 6 characters, further limited to the digits that the string
        // resource lists.
        layout_input_sms_code.et_input.filters = arrayOf(InputFilter.LengthFilter(6))
        layout_input_sms_code.et_input.inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_sms_code.et_input.keyListener = DigitsKeyListener.getInstance(getString(R.string.input_sms_digits))


        layout_input_password.tv_title.setText(R.string.password_tip)
        layout_input_password.et_input.setHint(R.string.login_hint_passwrod)
        layout_input_password.et_input.filters = arrayOf(InputFilter.LengthFilter(18))
        // Both password fields allow up to 18 characters from the input_pwd_digits set and are
        // masked by the transformation method.
        layout_input_password.et_input.inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_password.et_input.keyListener = DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
        layout_input_password.et_input.transformationMethod = PasswordTransformationMethod.getInstance()

        layout_input_password_sure.tv_title.setText(R.string.register_tip_ensure_password)
        layout_input_password_sure.et_input.setHint(R.string.register_hint_ensure_password)
        layout_input_password_sure.et_input.filters = arrayOf(InputFilter.LengthFilter(18))
        layout_input_password_sure.et_input.inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_password_sure.et_input.keyListener = DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
        layout_input_password_sure.et_input.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    // Submit is enabled only when every field shown for the type passes its check; for example,
    // type "1" with a valid code enables it whatever the hidden password fields hold.
    private fun refreshSubmitState(optType: String) {
        when (optType) {
            "1" -> {
                submit.isEnabled = layout_input_sms_code.et_input.text.toString().isValidCode()
            }
            "2" -> {
                submit.isEnabled = layout_input_sms_code.et_input.text.toString().isValidCode() &&
                        layout_input_password.et_input.text.toString().isValidPassword() &&
                        layout_input_password_sure.et_input.text.toString().isValidPassword()
            }
            else -> {
            }
        }
    }

    override fun onSmsCodeSent(count: Int) {
        // count is handed to the countdown, which resets the button under the same key when it
        // finishes so that a new code can be requested.
        layout_input_sms_code.btn_smscode.startCountDown("sms_type_wx_bind_phone", count) {
            layout_input_sms_code.btn_smscode.reset("sms_type_wx_bind_phone")
        }
    }

    override fun onSmsCodeFailed(errorMsg: String) {
        // Resetting right away lets the user ask for a code again after a failed send.
        layout_input_sms_code.btn_smscode.reset("sms_type_wx_bind_phone")
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, not only on creation, so the global code type holds this screen's
        // key whenever the screen is in front.
        AppGlobalStatusManager.smsCurrentCodeType = "sms_type_wx_bind_phone"
    }
}
