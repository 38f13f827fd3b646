/*
 * Collects an ID card number in the forgot-password flow and passes it to the presenter with the
 * phone and token received by intent. The submit button starts disabled, and the text watcher
 * calls checkSubmit after each edit so the button is enabled only while the field is non-empty.
 * The presenter is created in onCreate right after setContentView. initViews shows userName, so it
 * depends on initNecessaryData having filled it first.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.idcard

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.StringUtils
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity

class ForgotPasswordVerifyIdcardActivity : AppBaseActivity(), ForgotPasswordVerifyIdcardView, View.OnClickListener {

    private lateinit var presenter: ForgotPasswordVerifyIdcardPresenter

    private var phone: String = ""
    private var token: String = ""
    private var userName: String = ""
    /**
     * The watcher holds this activity so that it can call checkSubmit, which is internal to the
     * module.
     */
    private val textWatcher = ForgotPasswordVerifyIdcardTextWatcher(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password_verify_idcard)
        presenter = ForgotPasswordVerifyIdcardPresenterImpl(this)
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        phone = intent.getStringExtra("key_forgot_password_phone")
        token = intent.getStringExtra("key_forgot_password_token")
        userName = intent.getStringExtra("key_forgot_password_username")
    }

    override fun initViews() {
        super.initViews()
        findViewById<EditTextPro>(R.id.idcard).addTextChangedListener(textWatcher)
        (findViewById<TextView>(R.id.submit)).setOnClickListener(this)
        // The button stays off until the first edit, because the watcher only reacts to changes.
        findViewById<TextView>(R.id.submit).isEnabled = false
        findViewById<TextViewPro>(R.id.name).text = userName
    }

    internal fun checkSubmit() {
        // Any non-empty input enables submit; the number's format is not checked here.
        var enable = StringUtils.isNotEmpty(findViewById<EditTextPro>(R.id.idcard).inputText)
        findViewById<TextView>(R.id.submit).isEnabled = enable
    }

    override fun onClick(v: View) {
        // Taps that the click helper treats as too fast are dropped, so one submit does not start
        // two requests.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.submit -> {
                var idcard = findViewById<EditTextPro>(R.id.idcard).inputText
                presenter.submit(idcard, phone, token)
            }
        }
    }

}
