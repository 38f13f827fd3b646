/*
 * Collects an SMS code, plus a password and its repeat for opt type "2", and hands them with the
 * WeChat token, openid and phone to the presenter for binding. initViews relies on phone and
 * optType already having been read from the intent in initNecessaryData. Submit is enabled through
 * onInputChanged. The presenter drives the code button through showCountdown and showError, and
 * showSuccess closes the screen with RESULT_OK.
 */
package com.telrilio.noah.modules.wechat.bind

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.widget.VerifyCodeButton
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity

/**
 * Binds the WeChat account (token and openid from the verify step) to the phone checked there:
 * an SMS code, and for a phone not yet registered (opt type "2") a password typed twice.
 */
class WechatBindActivity : AppBaseActivity(), WechatBindView, View.OnClickListener {

    /**
     * Created in onCreate right after setContentView; the click handlers assume it is set.
     */
    private lateinit var presenter: WechatBindPresenter
    /**
     * One watcher instance is shared by all three inputs.
     */
    private val textWatcher = WechatBindTextWatcher(this)
    /**
     * Missing extras become empty strings, so later TextUtils checks never see null.
     */
    private var accessToken = ""
    private var openId = ""
    private var phone = ""
    private var optType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weixin_bind)
        presenter = WechatBindPresenterImpl(this)
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        accessToken = intent.getStringExtra("key_wechat_access_token") ?: ""
        openId = intent.getStringExtra("key_wechat_openid") ?: ""
        phone = intent.getStringExtra("key_wechat_phone") ?: ""
        optType = intent.getStringExtra("key_wechat_opt_type") ?: ""
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextViewPro>(R.id.phone).setRightText(phone)
        // Only opt type "2" shows the password fields. Otherwise they stay hidden, and their empty
        // text is still passed on submit.
        val register = TextUtils.equals(optType, "2")
        findViewById<View>(R.id.password).visibility = if (register) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ensurePassword).visibility = if (register) View.VISIBLE else View.GONE
        findViewById<EditTextPro>(R.id.smsCode).addTextWatcher(textWatcher)
        findViewById<EditTextPro>(R.id.password).addTextWatcher(textWatcher)
        findViewById<EditTextPro>(R.id.ensurePassword).addTextWatcher(textWatcher)
        findViewById<VerifyCodeButton>(R.id.sendCode).setOnClickListener(this)
        findViewById<View>(R.id.submit).setOnClickListener(this)
        // Submit starts disabled until onInputChanged finds the required input.
        findViewById<View>(R.id.submit).isEnabled = false
    }

    /**
     * Needs a non-empty SMS code, plus a non-empty password when optType is "2"; the repeated
     * password is not checked here.
     */
    internal fun onInputChanged() {
        findViewById<View>(R.id.submit).isEnabled = !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.smsCode).inputText) &&
                (!TextUtils.equals(optType, "2") || !TextUtils.isEmpty(findViewById<EditTextPro>(R.id.password).inputText))
    }

    override fun onClick(v: View) {
        // Fast repeated taps are dropped before either action runs.
        if (ClickUtils.isFastClick()) return
        when (v.id) {
            R.id.sendCode -> {
                // The button enters its sending state before the request; showCountdown or
                // showError then moves it on.
                findViewById<VerifyCodeButton>(R.id.sendCode).startSending()
                presenter.requestCaptcha(phone, null)
            }
            R.id.submit -> presenter.bindWechat(accessToken, openId, optType, phone,
                    findViewById<EditTextPro>(R.id.smsCode).inputText,
                    findViewById<EditTextPro>(R.id.password).inputText,
                    findViewById<EditTextPro>(R.id.ensurePassword).inputText)
        }
    }

    override fun showCountdown(time: Int) {
        findViewById<VerifyCodeButton>(R.id.sendCode).startCountDown(time)
    }

    /**
     * Any error resets the code button so a new code can be requested, including errors from
     * submit.
     */
    override fun showError(message: String) {
        findViewById<VerifyCodeButton>(R.id.sendCode).reset()
        showToast(message)
    }

    /** Bound and logged in (BindCallback stored the user): the screen closes. */
    override fun showSuccess(message: String) {
        setResult(RESULT_OK)
        finish()
    }
}
