/*
 * Lets a user choose a new password after the forgot-password step and passes it to
 * ForgetPasswordSetPresenter. initView first sets up two identical masked input fields. It then
 * attaches focus listeners that highlight each field's underline, and text watchers that decide
 * whether submit is enabled. On click the two entries are compared, and only a match calls
 * resetPassword, with the phone and token read from the launching intent's extras.
 */
package com.telrilio.noah.modules.user.password

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.isValidPassword
import kotlinx.android.synthetic.main.activity_forget_password_set.*
import kotlinx.android.synthetic.main.layout_login_input.view.*

class ForgetPasswordSetActivity : BaseAppCompatActivity<BasePresenter<*>, ForgetPasswordSetContract.View>(),ForgetPasswordSetContract.View {

    override fun initPresenter(): BasePresenter<*> = createPresenter()

    protected fun createPresenter()=ForgetPasswordSetPresenter(this,this)

    override fun initView() {
        setupInputs()
        layout_input_password.et_input.setOnFocusChangeListener { _, hasFocus ->
            layout_input_password.view_underline.isSelected=hasFocus
        }
        layout_input_password.et_input.addInputWatcher{
            // Every edit in either field re-checks both, so the submit state always reflects the
            // current pair.
            updateSubmitEnabled()
        }
        layout_input_password_sure.et_input.setOnFocusChangeListener { _, hasFocus ->
            layout_input_password_sure.view_underline.isSelected=hasFocus
        }
        layout_input_password_sure.et_input.addInputWatcher {
            updateSubmitEnabled()
        }
        // Both entries must match before the reset request is sent
        submit.clickWithTrigger{
            // The texts are compared as strings, and a mismatch only shows a toast. On a match, a
            // missing phone or token extra becomes an empty string. A null mPresenter, or one that
            // is not a ForgetPasswordSetPresenter, makes the click do nothing.
            if(layout_input_password.et_input.text.toString()!=layout_input_password_sure.et_input.text.toString()){
                toastFail(getString(R.string.please_input_right_ensure_password))
            }else{
                (mPresenter as ForgetPasswordSetPresenter?)?.resetPassword(intent.getStringExtra("key_forget_password_phone")?:"",layout_input_password.et_input.text.toString(),intent.getStringExtra("key_forget_password_token")?:"")
            }
        }
    }
    private fun setupInputs() {
        layout_input_password.tv_title.setText(R.string.password_tip)
        layout_input_password.et_input.setHint(R.string.login_hint_passwrod)
        // Both fields get the same setup: at most 18 characters, a numeric input type, only the
        // characters in input_pwd_digits and a masked display. The two blocks must stay in step,
        // or a password allowed in one field could be impossible to type in the other.
        layout_input_password.et_input.filters= arrayOf(InputFilter.LengthFilter(18))
        layout_input_password.et_input.inputType=InputType.TYPE_CLASS_NUMBER
        layout_input_password.et_input.keyListener=DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
        layout_input_password.et_input.transformationMethod=PasswordTransformationMethod.getInstance()
        layout_input_password_sure.tv_title.setText(R.string.register_tip_ensure_password)
        layout_input_password_sure.et_input.setHint(R.string.register_hint_ensure_password)
        layout_input_password_sure.et_input.filters= arrayOf(InputFilter.LengthFilter(18))
        layout_input_password_sure.et_input.inputType=InputType.TYPE_CLASS_NUMBER
        layout_input_password_sure.et_input.keyListener=DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
        layout_input_password_sure.et_input.transformationMethod=PasswordTransformationMethod.getInstance()
    }
    // Submit is enabled only while both inputs hold a valid password
    private fun updateSubmitEnabled() {
        // Both entries must pass isValidPassword. Equality is checked only at click time, so
        // submit can be enabled while the two entries differ.
        submit.isEnabled = layout_input_password.et_input.text.toString().isValidPassword() &&
                layout_input_password_sure.et_input.text.toString().isValidPassword()
    }

    override fun getLayoutID(): Int=R.layout.activity_forget_password_set
}
