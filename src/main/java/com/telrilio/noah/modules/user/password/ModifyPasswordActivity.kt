/*
 * Lets the user change their password by typing the old and new password into two masked fields.
 * Each field is capped at 18 characters, accepts only the characters listed in input_pwd_digits,
 * highlights its underline while focused and has an eye button that shows or hides the text. Every
 * edit re-checks both fields to enable or disable tv_sure. Tapping it rejects identical passwords
 * locally; otherwise it hands both strings to the presenter, which getModifyPresenter reads back
 * from mPresenter.
 */
package com.telrilio.noah.modules.user.password

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.isValidPassword
import com.telrilio.noah.extend.click
import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : BaseAppCompatActivity<BasePresenter<*>, ModifyPasswordContract.View>(), ModifyPasswordContract.View {
    override fun getLayoutID(): Int = R.layout.activity_modify_password
    override fun initPresenter(): BasePresenter<*> = createPresenter()
    // Open and protected so a subclass can supply another presenter; initPresenter returns
    // whatever this builds.
    protected open fun createPresenter(): ModifyPasswordPresenter {
        return ModifyPasswordPresenter(this, this);
    }

    override fun initView() {
        // Assigning a new array replaces any filters set in the layout, so the 18-character cap is
        // the only filter left.
        et_input_old_password.filters = arrayOf(InputFilter.LengthFilter(18))
        et_input_old_password.inputType = InputType.TYPE_CLASS_NUMBER

        // The key listener limits typed characters to the set in input_pwd_digits; the masking set
        // next makes the field start hidden.
        et_input_old_password.keyListener = DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
        et_input_old_password.transformationMethod = PasswordTransformationMethod.getInstance()



        et_input_new_password.filters = arrayOf(InputFilter.LengthFilter(18))
        et_input_new_password.inputType = InputType.TYPE_CLASS_NUMBER

        et_input_new_password.keyListener = DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
        et_input_new_password.transformationMethod =  PasswordTransformationMethod.getInstance()


        // The underline's selected state follows focus, so it is highlighted only while this field
        // is being edited.
        et_input_old_password.setOnFocusChangeListener { _, hasFocus ->
            view_old_password_underline.isSelected = hasFocus
        }
        // Each text change re-evaluates whether the submit button may be enabled.
        et_input_old_password.addInputWatcher { updateSubmitButton() }

        et_input_new_password.setOnFocusChangeListener { _, hasFocus ->
            view_new_password_underline.isSelected = hasFocus
        }
        et_input_new_password.addInputWatcher { updateSubmitButton() }

        fl_input_old_password_eye.click {
            // The current transformation decides the toggle: if masked, the text is shown in plain
            // form with the open-eye icon; otherwise masking and the closed-eye icon are restored.
            if (et_input_old_password.transformationMethod is PasswordTransformationMethod) {

                et_input_old_password.transformationMethod =HideReturnsTransformationMethod.getInstance()
                iv_input_old_password_eye.setImageResource(R.mipmap.ic_eye_open)
            } else {
                et_input_old_password.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_input_old_password_eye.setImageResource(R.mipmap.ic_eye_close)
            }
        }

        fl_input_new_password_eye.click {
            if (et_input_new_password.transformationMethod is PasswordTransformationMethod) {

                et_input_new_password.transformationMethod =HideReturnsTransformationMethod.getInstance()
                iv_input_new_password_eye.setImageResource(R.mipmap.ic_eye_open)
            } else {
                et_input_new_password.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_input_new_password_eye.setImageResource(R.mipmap.ic_eye_close)
            }
        }


        tv_sure.clickWithTrigger {
            val oldPassword = et_input_old_password.text.toString()
            val newPassword = et_input_new_password.text.toString()
            // Identical passwords, such as "123456" in both fields, only show an error toast, and
            // no request is sent.
            if (oldPassword == newPassword) {
                toastFail(getString(R.string.check_modify_password_error_1))
            } else {
                // If the presenter is null the safe call skips the request silently.
                getModifyPresenter(this)?.modifyPassword(et_input_old_password.text.toString(), et_input_new_password.text.toString())

            }

        }


    }



    private fun getModifyPresenter(context: ModifyPasswordActivity): ModifyPasswordPresenter? {
        return context.mPresenter as ModifyPasswordPresenter?
    }

    // Both fields must pass isValidPassword; whether old and new are equal is checked only when
    // tv_sure is tapped.
    private fun updateSubmitButton() {
        val submitButton = tv_sure
        submitButton.isEnabled =
                et_input_old_password.text.toString().isValidPassword()
                        && et_input_new_password.text.toString().isValidPassword()
    }


}
