/*
 * Handles the ID card step of password recovery: it shows the account name passed in by intent,
 * collects an ID card number and submits it for verification. initView wires the input row with a
 * length cap, a restricted key set, an underline that follows focus, and a clear button shown only
 * while text exists. The submit button is enabled only while isIdCardNo accepts the text.
 * Submitting reads the phone and token extras and hands them with the typed number to the
 * presenter built in createPresenter.
 */
package com.telrilio.noah.modules.user.password

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.isIdCardNo
import kotlinx.android.synthetic.main.activity_forget_password_idcard_verify.*

/**
 * 忘记密码 身份证验证 Activity
 */
class ForgetPasswordIdcardVerifyActivity : BaseAppCompatActivity<BasePresenter<*>, ForgetPasswordIdcardVerifyContract.View>() , ForgetPasswordIdcardVerifyContract.View {

    // Delegates to createPresenter, so mPresenter holds the concrete type that presenterOf later
    // casts to.
    override fun initPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun initView() {
        layout_real_name.findViewById<TextView>(R.id.tv_title).setText(R.string.name)
        // A missing username extra is shown as an empty name rather than null.
        layout_real_name.findViewById<TextView>(R.id.tv_content).text = intent.getStringExtra("key_forget_password_username")?:""
        layout_input_idcard_no.findViewById<TextView>(R.id.tv_title).setText(R.string.idcard)
        layout_input_idcard_no.findViewById<EditText>(R.id.et_input).setHint(R.string.hint_idcard)
        // The cap and the key listener only limit what can be typed; whether the text is a valid
        // number is decided by isIdCardNo in the watcher below.
        layout_input_idcard_no.findViewById<EditText>(R.id.et_input).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18)) // set length
        layout_input_idcard_no.findViewById<EditText>(R.id.et_input).inputType = InputType.TYPE_CLASS_NUMBER
        // The accepted characters come from the input_idcard_digits string resource, not from the
        // numeric input type alone.
        layout_input_idcard_no.findViewById<EditText>(R.id.et_input).keyListener = DigitsKeyListener.getInstance(getString(R.string.input_idcard_digits))
        // The underline's selected state mirrors focus, so its drawable can show the focused
        // state.
        layout_input_idcard_no.findViewById<EditText>(R.id.et_input).setOnFocusChangeListener { _, hasFocus ->
            layout_input_idcard_no.findViewById<View>(R.id.view_underline).isSelected = hasFocus
        }
        // 输入发生变化
        layout_input_idcard_no.findViewById<EditText>(R.id.et_input).addInputWatcher {
            // The clear button is visible only while the field holds text and is removed from
            // layout when it is empty.
            if (it.isNotEmpty()) {
                layout_input_idcard_no.findViewById<FrameLayout>(R.id.fl_image).visibility = View.VISIBLE
            } else {
                layout_input_idcard_no.findViewById<FrameLayout>(R.id.fl_image).visibility = View.GONE
            }
            // Re-evaluated on each reported change, so submit follows the current text rather than
            // the text at the last click.
            submit.isEnabled = it.isIdCardNo()
        }
        // 清空输入
        layout_input_idcard_no.findViewById<FrameLayout>(R.id.fl_image).clickWithTrigger {
            layout_input_idcard_no.findViewById<EditText>(R.id.et_input).setText("")
        }

        // 提交验证 身份证号
        submit.clickWithTrigger {
            // presenterOf() may be null, and then nothing is sent; missing phone or token extras
            // are sent as empty strings.
            presenterOf()?.verifyIdCard(intent.getStringExtra("key_forget_password_phone")?:""
                    , layout_input_idcard_no.findViewById<EditText>(R.id.et_input).text.toString()
                    , intent.getStringExtra("key_forget_password_token")?:"")
        }
    }

    override fun getLayoutID(): Int  = R.layout.activity_forget_password_idcard_verify

    // Both arguments are this: the activity serves as the RxAppCompatActivity host and as the
    // View.
    protected fun createPresenter(): ForgetPasswordIdcardVerifyPresenter {
        return ForgetPasswordIdcardVerifyPresenter(this , this)
    }

    // A presenter of any other type would make this cast throw ClassCastException.
    private fun presenterOf() = mPresenter as ForgetPasswordIdcardVerifyPresenter?
}
