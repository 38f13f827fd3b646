/*
 * Screen for choosing a new password during a reset. It reads the phone and token from its
 * launching intent and enables submit only while both password fields are non-empty. On a click it
 * passes both fields, with the phone and token, to a ForgotPasswordPresenterImpl.
 */
package com.telrilio.noah.modules.account.password.forgot

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.telrilio.common.ui.ClickUtils
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_password.*

class ForgotPasswordActivity : AppBaseActivity(), View.OnClickListener, ForgotPasswordView {
    // Assigned in onCreate; onClick relies on it being set by then.
    private lateinit var presenter: ForgotPasswordPresenter
    // Stays empty when the intent lacks the extra, and is then sent as it is.
    private var phoneNumber: String = ""
    private var token: String = ""
    // One watcher serves both fields, since a change in either needs the same check.
    private val textWatcher = ForgotPasswordTextWatcher(this)

    internal fun onInputChanged() {
        updateSubmitButton()
    }

    private fun updateSubmitButton() {
        // Only emptiness is checked here; whether the two entries match is left to the presenter's
        // validation.
        submit.isEnabled = !TextUtils.isEmpty(password.inputText) && !TextUtils.isEmpty(ensurePassword.inputText)
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        phoneNumber = intent?.getStringExtra("key_forgot_password_phone") ?: ""
        token = intent?.getStringExtra("key_forgot_password_token") ?: ""
    }

    override fun initViews() {
        super.initViews()
        password.addTextChangedListener(textWatcher)
        ensurePassword.addTextChangedListener(textWatcher)
        submit.setOnClickListener(this)
        // Starts disabled because both fields are empty until the watcher first fires.
        submit.isEnabled = false
    }


    override fun onClick(view: View) {
        // Taps that come too quickly after the last one are dropped, so a burst of taps sends one
        // reset request.
        if (ClickUtils.isFastClick()) return
        when (view.id) {
            R.id.submit -> {
                val password = this.password.inputText
                val ensurePassword = this.ensurePassword.inputText
                presenter.resetPassword(password, ensurePassword, phoneNumber, token)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)
        presenter = ForgotPasswordPresenterImpl(this)
    }

}
