/*
 * Runs the registration screen, which collects a phone number, SMS code, password and password
 * confirmation. Every field change re-evaluates whether the register button is enabled. Tapping
 * the button checks the agreement box and whether the two passwords match, then passes the phone,
 * code and password to the presenter. SMS codes are requested through a JavaScript bridge to an
 * embedded web view, and replies from that page start or reset the countdown on the code button.
 * The web view is expanded when the page needs the user to complete a check. onResume records
 * "sms_type_register" in shared global state, the same key the countdown calls use.
 */
package com.telrilio.noah.modules.user.register

import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.click
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.verifyRules
import com.telrilio.noah.extend.isMobile
import com.telrilio.noah.extend.isValidCode
import com.telrilio.noah.extend.isValidPassword
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.modules.webview.response.JSRegisterResponse
import com.telrilio.noah.modules.webview.response.JSSmsVerifyResponse
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.KeyBoardUtils
import com.telrilio.noah.utils.WebViewUtils
import com.telrilio.noah.view.SmsCodeButton
import com.telrilio.noah.view.web.WebViewJavascriptBridge
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseAppCompatActivity<BasePresenter<*>, RegisterContract.View>(), RegisterContract.View {
    // The presenter is a RegisterPresenter built with this activity passed as both arguments; the
    // register button later casts mPresenter back to RegisterPresenter to reach register2.
    override fun initPresenter(): BasePresenter<*> = createPresenter()

    protected fun createPresenter(): RegisterPresenter = RegisterPresenter(this, this)

    override fun getLayoutID(): Int {
        return R.layout.activity_register
    }

    // Fields are configured and the bridge is set up before any listeners are attached, so the
    // watchers below start on fully configured inputs.
    override fun initView() {
        setupStatusBar()
        setupInputFields()
        setupWebBridge()

        exit.clickWithTrigger { onBackPressed() }

        // The underline's selected state follows the field's focus, and the same pattern repeats
        // for the other three inputs.
        layout_input_phone.findViewById<EditText>(R.id.et_input).setOnFocusChangeListener { _, hasFocus ->
            layout_input_phone.findViewById<View>(R.id.view_underline).isSelected = hasFocus
        }
        // The clear-icon frame is shown only while the phone text is non-empty. For example,
        // typing "1" makes it visible and deleting that digit hides it again.
        layout_input_phone.findViewById<EditText>(R.id.et_input).addInputWatcher {
            with(layout_input_phone.findViewById<FrameLayout>(R.id.fl_image)) {
                visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }
            refreshRegisterButton()
        }
        // Tapping the clear icon empties the phone field and leaves its other settings in place.
        layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).clickWithTrigger {
            layout_input_phone.findViewById<EditText>(R.id.et_input).setText("")
        }

        layout_input_sms_code.findViewById<EditText>(R.id.et_input).setOnFocusChangeListener { _, hasFocus ->
            layout_input_sms_code.findViewById<View>(R.id.view_underline).isSelected = hasFocus
        }
        // The SMS code and both password fields have no extra UI, so their watchers only
        // re-evaluate the register button.
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).addInputWatcher {
            refreshRegisterButton()
        }

        layout_input_password.findViewById<EditText>(R.id.et_input).setOnFocusChangeListener { _, hasFocus ->
            layout_input_password.findViewById<View>(R.id.view_underline).isSelected = hasFocus
        }
        layout_input_password.findViewById<EditText>(R.id.et_input).addInputWatcher {
            refreshRegisterButton()
        }

        layout_input_password_sure.findViewById<EditText>(R.id.et_input).setOnFocusChangeListener { _, hasFocus ->
            layout_input_password_sure.findViewById<View>(R.id.view_underline).isSelected = hasFocus
        }
        layout_input_password_sure.findViewById<EditText>(R.id.et_input).addInputWatcher {
            refreshRegisterButton()
        }

        // The selected state of this image is the only record of agreement, and the register
        // handler reads it.
        iv_protocol_check.click {
            iv_protocol_check.isSelected = !iv_protocol_check.isSelected
        }

        // Enablement already requires all four fields to be valid, so the click re-checks only two
        // things, in order: agreement, then an exact string match of the passwords. For example,
        // "123456" against "123457" shows the mismatch toast and nothing is sent.
        btn_register.clickWithTrigger {
            if (!iv_protocol_check.isSelected) {
                rl_protocol_check.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
                toastFail(getString(R.string.register_protocol_agree))
            } else if (layout_input_password.findViewById<EditText>(R.id.et_input).text.toString() != layout_input_password_sure.findViewById<EditText>(R.id.et_input).text.toString()) {
                toastFail(getString(R.string.please_input_right_ensure_password))
            } else {
                (mPresenter as RegisterPresenter?)?.register2(layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString(), layout_input_sms_code.findViewById<EditText>(R.id.et_input).text.toString(), layout_input_password.findViewById<EditText>(R.id.et_input).text.toString())
            }
        }
    }

    // The fullscreen and stable layout flags let content draw under the status bar.
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent statusBarColor to take
    // effect.
    private fun setupStatusBar() {
        //透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun setupInputFields() {
        layout_input_phone.findViewById<TextView>(R.id.tv_title).setText(R.string.phone)
        layout_input_phone.findViewById<EditText>(R.id.et_input).setHint(R.string.login_please_input_account)
        // Assigning filters replaces any filters the layout already had. The phone is capped at 11
        // characters, and the key listener limits which characters can be typed to those in the
        // resource string.
        layout_input_phone.findViewById<EditText>(R.id.et_input).filters = arrayOf(InputFilter.LengthFilter(11))
        layout_input_phone.findViewById<EditText>(R.id.et_input).inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_phone.findViewById<EditText>(R.id.et_input).keyListener = DigitsKeyListener.getInstance(getString(R.string.input_number_digits))
        layout_input_phone.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.ic_clear)

        layout_input_sms_code.findViewById<TextView>(R.id.tv_title).setText(R.string.register_tip_verify_code)
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).setHint(R.string.register_hint_verify_code)
        // The SMS code is capped at 6 characters and uses its own allowed-character resource.
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).filters = arrayOf(InputFilter.LengthFilter(6))
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).keyListener = DigitsKeyListener.getInstance(getString(R.string.input_sms_digits))

        layout_input_password.findViewById<TextView>(R.id.tv_title).setText(R.string.password_tip)
        layout_input_password.findViewById<EditText>(R.id.et_input).setHint(R.string.login_hint_passwrod)
        // Both password fields are capped at 18 characters, share one allowed-character resource
        // and are masked by the password transformation.
        layout_input_password.findViewById<EditText>(R.id.et_input).filters = arrayOf(InputFilter.LengthFilter(18))
        layout_input_password.findViewById<EditText>(R.id.et_input).inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_password.findViewById<EditText>(R.id.et_input).keyListener = DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
        layout_input_password.findViewById<EditText>(R.id.et_input).transformationMethod = PasswordTransformationMethod.getInstance()

        layout_input_password_sure.findViewById<TextView>(R.id.tv_title).setText(R.string.register_tip_ensure_password)
        layout_input_password_sure.findViewById<EditText>(R.id.et_input).setHint(R.string.register_hint_ensure_password)
        layout_input_password_sure.findViewById<EditText>(R.id.et_input).filters = arrayOf(InputFilter.LengthFilter(18))
        layout_input_password_sure.findViewById<EditText>(R.id.et_input).inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_password_sure.findViewById<EditText>(R.id.et_input).keyListener = DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
        layout_input_password_sure.findViewById<EditText>(R.id.et_input).transformationMethod = PasswordTransformationMethod.getInstance()

        // Agreement starts unchecked every time the view is initialised.
        iv_protocol_check.isSelected = false

        // The agreement links get click handlers only when the dictionary returns a non-empty URL;
        // otherwise tapping them does nothing. The URL is read again at click time.
        if (!PublicDictManager.instance.getProtocolRegister().isNullOrEmpty()) {
            tv_protocol_register.clickWithTrigger {
                ActivityRouter.instance.openAppWeb(this@RegisterActivity, PublicDictManager.instance.getProtocolRegister(), getString(R.string.registration_agreement_xc))
            }
        }
        if (!PublicDictManager.instance.getProtocolUserPrivacy().isNullOrEmpty()) {
            tv_protocol_user_privacy.clickWithTrigger {
                ActivityRouter.instance.openAppWeb(this@RegisterActivity, PublicDictManager.instance.getProtocolUserPrivacy(), getString(R.string.privilege_agreement_xc))
            }
        }

        // The local string is used only when the dictionary returns null. An empty string from the
        // dictionary is shown as is.
        tv_bottom_tip.text = PublicDictManager.instance.getRegisterBottomTip() ?: getString(R.string.phone_number_tip)
    }

    // initJsBridge may return null. Because every bridge call uses ?., a null bridge means the
    // code button still collapses the web view but sends no request.
    private fun setupWebBridge() {
        val bridge = WebViewUtils.initJsBridge(this, web_view, AppGlobalStatusManager.smsValidUrl)

        // Handles messages the page pushes on its own. The outer JSON carries a type and a data
        // string, only "nonTraceValidation" is acted on, and the data string is parsed a second
        // time as JSSmsVerifyResponse. The result callback is never invoked.
        bridge?.registerHandler("toAppHandler", WebViewJavascriptBridge.WVJBHandler { data, result ->
            val baseResponse = Gson().fromJson<JSRegisterResponse>(data, JSRegisterResponse::class.java)
            if (baseResponse?.type == "nonTraceValidation") {
                // The views are only changed inside runOnUiThread.
                runOnUiThread {
                    val response = Gson().fromJson(baseResponse.data, JSSmsVerifyResponse::class.java)
                    response?.apply {
                        // "200" starts the countdown and "800" resets the button and shows the
                        // server message. Any other status is ignored.
                        when (status) {
                            "200" -> {
                                // The key "sms_type_register" matches the one written in onResume.
                                // When the countdown finishes, the lambda resets the button under
                                // the same key.
                                layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).startCountDown("sms_type_register", time.toInt()) {
                                    layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).reset("sms_type_register")
                                }
                            }
                            "800" -> {
                                layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).reset("sms_type_register")
                                toastFail(message)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        })

        // The request goes out only if the phone passes isMobile; otherwise a toast is shown. The
        // keyboard is hidden and the web view is collapsed to zero height before each request.
        layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).clickWithTrigger {
            if (layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString().isMobile()) {
                KeyBoardUtils.hideSoftInput(this)
                // hide the verification page until the server asks for it
                with(web_view) {
                    val lp = layoutParams
                    lp.height = 0
                    layoutParams = lp
                    visibility = View.INVISIBLE
                }
                // The common parameters are copied first, so the phone, type "1" and
                // APP-VERIFICATION entries written after them win on any duplicate key.
                // APP-VERIFICATION is derived from the phone text through verifyRules.
                val params = HashMap<String, String>()
                params.putAll(CommonConfig.getParams())
                params["phone"] = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString()
                params["type"] = "1"
                params["APP-VERIFICATION"] = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString().verifyRules()

                // Sends the parameters as JSON to the page's toAppHandler. The page answers
                // through send, which may arrive off the main thread, so all work is done inside
                // runOnUiThread.
                bridge?.callHandler("toAppHandler", Gson().toJson(params), object : WebViewJavascriptBridge.WVJBResponseCallback {
                    override fun send(data: String?) {
                        runOnUiThread {
                            val response = Gson().fromJson(data, JSSmsVerifyResponse::class.java)
                            // "200" starts the countdown. "400" restores the web view to
                            // WRAP_CONTENT and makes it visible so the page can be completed; a
                            // later success then arrives through the registered handler above.
                            // "800" resets the button and shows a toast, and other statuses are
                            // ignored.
                            when (response?.status) {
                                "200" -> {
                                    layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).startCountDown("sms_type_register", response.time.toInt()) {
                                        layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).reset("sms_type_register")
                                    }
                                }
                                "400" -> {
                                    with(web_view) {
                                        val lp = layoutParams
                                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        layoutParams = lp
                                        visibility = View.VISIBLE
                                    }
                                }
                                "800" -> {
                                    layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).reset("sms_type_register")
                                    toastFail(response.message)
                                }
                                else -> {

                                }
                            }
                        }
                    }
                })
            } else {
                toastFail(getString(R.string.input_correct_phone))
            }
        }

        // While the web view is touched, the enclosing scroll view is told not to intercept, so
        // drags reach the page. Returning false still lets the web view handle the event itself.
        web_view.requestFocus()
        web_view.setOnTouchListener { _, _ ->
            scroll.requestDisallowInterceptTouchEvent(true)
            false
        }
    }

    // The button is enabled only when all four checks pass. The confirmation field is checked only
    // with isValidPassword here, and equality with the password is checked only on click.
    private fun refreshRegisterButton() {
        btn_register.isEnabled = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString().isMobile() && layout_input_sms_code.findViewById<EditText>(R.id.et_input).text.toString().isValidCode() && layout_input_password.findViewById<EditText>(R.id.et_input).text.toString().isValidPassword() && layout_input_password_sure.findViewById<EditText>(R.id.et_input).text.toString().isValidPassword()
    }

    // The shared code type is set on every resume, so after returning from another screen that
    // changed it, the value again reflects this screen.
    override fun onResume() {
        super.onResume()
        AppGlobalStatusManager.smsCurrentCodeType = "sms_type_register"
    }
}
