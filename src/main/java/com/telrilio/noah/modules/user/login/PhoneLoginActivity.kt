/*
 * Runs a phone-number login screen where the user signs in with an SMS code, with a password, or
 * through WeChat. initView registers for EventBus, sets up the window, the three input rows and
 * the JS bridge, and then attaches the click and text listeners. loginMode is the shared state: it
 * decides which second row is visible, which check enables btn_login, and which presenter call a
 * login tap makes. SMS codes are requested through a WebView bridge whose replies start or reset
 * the countdown button. WeChat access tokens arrive later as an AppEvent that is forwarded to the
 * presenter, and the EventBus registration made in initView is undone in onDestroy.
 */
package com.telrilio.noah.modules.user.login

import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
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
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.click
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.verifyRules
import com.telrilio.noah.extend.isMobile
import com.telrilio.noah.extend.isValidCode
import com.telrilio.noah.extend.isValidPassword
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.modules.webview.response.JSRegisterResponse
import com.telrilio.noah.modules.webview.response.JSSmsVerifyResponse
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.KeyBoardUtils
import com.telrilio.noah.utils.WebViewUtils
import com.telrilio.noah.view.SmsCodeButton
import com.telrilio.noah.view.web.WebViewJavascriptBridge
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

import kotlinx.android.synthetic.main.activity_phone_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhoneLoginActivity : BaseAppCompatActivity<BasePresenter<*>, PhoneLoginContract.View>(), PhoneLoginContract.View {

    /**
     * Passed when opening registration; onActivityResult matches on it to refill the phone number,
     * whatever the resultCode is.
     */
    private val REQUEST_CODE_REGISTER = 24

    companion object {
        /**
         * loginMode only ever holds one of these two values, and every when on it handles both.
         */
        private val LOGIN_MODE_SMS = "sms"
        private val LOGIN_MODE_PASSWORD = "password"
    }

    /**
     * Starts in SMS mode. Only the mode-switch click changes it, and every change must be followed
     * by updateLoginModeViews so the rows and the button match.
     */
    private var loginMode: String = LOGIN_MODE_SMS

    /**
     * The presenter is stored under its base type, so each handler casts mPresenter back with a
     * nullable cast; if mPresenter is null, a tap calls nothing.
     */
    override fun initPresenter(): BasePresenter<*>? {
        return createPresenter()
    }

    /**
     * The activity is passed twice: cast to RxAppCompatActivity as the first argument, and as the
     * View contract as the second.
     */
    protected fun createPresenter(): PhoneLoginPresenter {
        return PhoneLoginPresenter(this as RxAppCompatActivity, this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_phone_login
    }

    /**
     * initInputViews configures the shared row layouts before any watcher is attached, and
     * updateLoginModeViews runs once so the rows match the initial SMS mode.
     */
    override fun initView() {
        // Paired with unregister in onDestroy; onEvent needs this registration to receive WeChat
        // token events.
        EventBus.getDefault().register(this)

        initWindow()
        initInputViews()
        initWebBridge()
        updateLoginModeViews()

        exit.clickWithTrigger {
            onBackPressed()
        }

        // 初始化手机号输入框图片以及监听事件
        layout_input_phone.findViewById<EditText>(R.id.et_input).apply {
            // The underline's selected state mirrors focus, so only the focused row is
            // highlighted.
            setOnFocusChangeListener { _, hasFocus -> layout_input_phone.findViewById<View>(R.id.view_underline).isSelected = hasFocus }
            addInputWatcher {
                // The clear icon is shown only while the phone field has text.
                layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).visibility =
                        if (it.isNotEmpty()) View.VISIBLE else View.GONE
                // Enabling needs both the phone check and the active mode's second-field check;
                // the hidden field is ignored, so leftover text in it cannot enable the button.
                when (loginMode) {
                    LOGIN_MODE_PASSWORD -> {
                        btn_login.isEnabled = it.isMobile()
                                && layout_input_password.findViewById<EditText>(R.id.et_input).text.toString().isValidPassword()
                    }
                    LOGIN_MODE_SMS -> {
                        btn_login.isEnabled = it.isMobile()
                                && layout_input_sms_code.findViewById<EditText>(R.id.et_input).text.toString().isValidCode()
                    }
                }
            }
        }
        // Clearing the text fires the watcher above, which hides this icon again and recomputes
        // the button with an empty number.
        layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).clickWithTrigger {
            layout_input_phone.findViewById<EditText>(R.id.et_input).setText("")
        }

        // 短信验证码输入框
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).apply {
            setOnFocusChangeListener { _, hasFocus -> layout_input_sms_code.findViewById<View>(R.id.view_underline).isSelected = hasFocus }
            // This watcher does not consult loginMode; it also fires when updateLoginModeViews
            // clears this field on entering SMS mode.
            addInputWatcher {
                btn_login.isEnabled = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString().isMobile()
                        && it.isValidCode()
            }
        }

        // 预留监听输入框EditText状态
        layout_input_password.findViewById<EditText>(R.id.et_input).apply {
            setOnFocusChangeListener { _, hasFocus -> layout_input_password.findViewById<View>(R.id.view_underline).isSelected = hasFocus }
            // Fires when updateLoginModeViews clears this field on entering password mode, so the
            // button is recomputed against an empty password.
            addInputWatcher {
                btn_login.isEnabled = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString().isMobile()
                        && it.isValidPassword()
            }
        }

        // 初始化密码输入框的右侧图片
        layout_input_password.findViewById<FrameLayout>(R.id.fl_image).clickWithTrigger {
            // Toggles between masked and plain text, and the eye icon follows: closed while
            // masked, open while visible.
            val editText = layout_input_password.findViewById<EditText>(R.id.et_input)
            if (editText.transformationMethod is PasswordTransformationMethod) {
                editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                layout_input_password.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.ic_eye_open)
            } else {
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
                layout_input_password.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.ic_eye_close)
            }
        }

        // 忘记密码
        tv_forget_password.clickWithTrigger {
            ActivityRouter.openForgetPasswordPhoneVerify(this@PhoneLoginActivity)
        }

        // 注册
        tv_register.clickWithTrigger {
            // Opened for a result so that onActivityResult can copy a newly stored mobile number
            // into the phone field.
            ActivityRouter.openRegister(this@PhoneLoginActivity, requestCode = REQUEST_CODE_REGISTER)
        }

        // 登录方式
        // 1. 密码登录
        // 2. 验证码登录
        tv_change_login_mode.clickWithTrigger {
            // Flips between the two modes and updates this link's label before the rows are
            // redrawn.
            when (loginMode) {
                LOGIN_MODE_PASSWORD -> {
                    loginMode = LOGIN_MODE_SMS
                    tv_change_login_mode.setText(R.string.login_by_verify_code)
                }
                LOGIN_MODE_SMS -> {
                    loginMode = LOGIN_MODE_PASSWORD
                    tv_change_login_mode.setText(R.string.login_by_other)
                }
            }
            updateLoginModeViews()
        }

        // 协议
        iv_protocol_check.click { it.isSelected = it.isSelected.not() }

        // 登录
        btn_login.clickWithTrigger {
            // Without agreement, the row shakes, a failure toast is shown, and nothing is sent.
            if (!iv_protocol_check.isSelected) {
                rl_protocol_check.startAnimation(AnimationUtils.loadAnimation(this@PhoneLoginActivity, R.anim.shake))
                toastFail(getString(R.string.register_protocol_agree))
                return@clickWithTrigger
            }
            // The phone and second field are read as typed, with no new check; this relies on the
            // watchers having enabled the button only for valid input.
            val phone = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString()
            when (loginMode) {
                LOGIN_MODE_PASSWORD -> {
                    val password = layout_input_password.findViewById<EditText>(R.id.et_input).text.toString()
                    (mPresenter as PhoneLoginPresenter?)?.loginByPassword2(phone, password)
                }
                LOGIN_MODE_SMS -> {
                    val code = layout_input_sms_code.findViewById<EditText>(R.id.et_input).text.toString()
                    (mPresenter as PhoneLoginPresenter?)?.loginBySms2(phone, code)
                }
            }
        }

        // 微信登录
        iv_login_wechat.clickWithTrigger {
            if (!iv_protocol_check.isSelected) {
                rl_protocol_check.startAnimation(AnimationUtils.loadAnimation(this@PhoneLoginActivity, R.anim.shake))
                toastFail(getString(R.string.register_protocol_agree))
                return@clickWithTrigger
            }
            // With no stored refresh token, a full WeChat login starts; otherwise the presenter
            // refreshes using the stored token. A resulting access token reaches onEvent.
            if (WXManager.getRefreshToken().isEmpty()) {
                WXManager.login(this@PhoneLoginActivity)
            } else {
                (mPresenter as PhoneLoginPresenter?)?.refreshWxToken(WXManager.getRefreshToken())
            }
        }
    }

    // 透明状态栏
    private fun initWindow() {
        // Clearing the translucent flag while drawing system bar backgrounds in transparent lets
        // the layout extend under a fully transparent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun initInputViews() {
        layout_input_phone.findViewById<TextView>(R.id.tv_title).setText(R.string.phone)
        layout_input_phone.findViewById<EditText>(R.id.et_input).setHint(R.string.login_please_input_account)
        layout_input_phone.findViewById<EditText>(R.id.et_input).apply {
            // The phone number is capped at 11 characters, and the accepted characters come from a
            // string resource.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            inputType = InputType.TYPE_CLASS_NUMBER
            keyListener = DigitsKeyListener.getInstance(getString(R.string.input_number_digits))
        }
        layout_input_phone.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.ic_clear)

        layout_input_sms_code.findViewById<TextView>(R.id.tv_title).setText(R.string.register_tip_verify_code)
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).setHint(R.string.register_hint_verify_code)
        layout_input_sms_code.findViewById<EditText>(R.id.et_input).apply {
            // The SMS code is capped at 6 characters.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
            inputType = InputType.TYPE_CLASS_NUMBER
            keyListener = DigitsKeyListener.getInstance(getString(R.string.input_sms_digits))
        }

        layout_input_password.findViewById<TextView>(R.id.tv_title).setText(R.string.password_tip)
        layout_input_password.findViewById<EditText>(R.id.et_input).setHint(R.string.login_hint_passwrod)
        layout_input_password.findViewById<EditText>(R.id.et_input).apply {
            // The password is capped at 18 characters and starts masked. The row's image slot is
            // always visible so the eye toggle can be reached, and it starts with the closed icon
            // to match the mask.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
            inputType = InputType.TYPE_CLASS_NUMBER
            keyListener = DigitsKeyListener.getInstance(getString(R.string.input_pwd_digits))
            transformationMethod = PasswordTransformationMethod.getInstance()
        }
        layout_input_password.findViewById<FrameLayout>(R.id.fl_image).visibility = View.VISIBLE
        layout_input_password.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.ic_eye_close)

        // A stored mobile number is prefilled. The phone watcher is not attached yet, so the clear
        // icon has to be shown here by hand.
        val userMobile = UserInfoManager.getUserMobile()
        if (userMobile.isNotEmpty()) {
            layout_input_phone.findViewById<EditText>(R.id.et_input).setText(userMobile)
            layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).visibility = View.VISIBLE
        }

        iv_protocol_check.isSelected = false

        // The agreement link is wired only when the dictionary holds a URL; otherwise tapping the
        // text does nothing.
        if (!PublicDictManager.instance.getProtocolRegister().isNullOrEmpty()) {
            tv_protocol_register.clickWithTrigger {
                ActivityRouter.openAppWeb(
                        this@PhoneLoginActivity,
                        PublicDictManager.instance.getProtocolRegister(),
                        getString(R.string.registration_agreement_xc)
                )
            }
        }

        // Same rule for the privacy link: no URL, no click handler.
        if (!PublicDictManager.instance.getProtocolUserPrivacy().isNullOrEmpty()) {
            tv_protocol_user_privacy.clickWithTrigger {
                ActivityRouter.openAppWeb(
                        this@PhoneLoginActivity,
                        PublicDictManager.instance.getProtocolUserPrivacy(),
                        getString(R.string.privilege_agreement_xc)
                )
            }
        }

    }

    private fun initWebBridge() {
        // The bridge may be null, so every use goes through ?.; in that case the SMS button hides
        // the web view but sends no request.
        val bridge = WebViewUtils.initJsBridge(this, web_view, AppGlobalStatusManager.smsValidUrl)
        // Handles messages pushed from the page. Only the "nonTraceValidation" type is acted on,
        // and its data field is a second JSON string that is parsed again.
        bridge?.registerHandler("toAppHandler") { data, function ->
            val response = Gson().fromJson<JSRegisterResponse>(data, JSRegisterResponse::class.java)
            if (response.type == "nonTraceValidation") {
                // Parsing and view changes run inside runOnUiThread, so views are touched on the
                // main thread whichever thread the bridge calls back on.
                runOnUiThread {
                    val verifyResponse = Gson().fromJson<JSSmsVerifyResponse>(response.data,
                            JSSmsVerifyResponse::class.java)
                    // Status "200" starts the button countdown using the length given in time, and
                    // resets the button when the countdown ends. "800" resets the button and shows
                    // the returned message. A null response or any other status changes nothing.
                    when (verifyResponse?.status) {
                        "200" -> {
                            layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                                    .startCountDown("sms_type_login", verifyResponse.time.toInt()) {
                                        layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                                                .reset("sms_type_login")
                                    }
                        }
                        "800" -> {
                            layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                                    .reset("sms_type_login")
                            toastFail(verifyResponse.message)
                        }
                    }
                }
            }

        }
        // Requests an SMS code only when the phone field passes isMobile; otherwise a toast asks
        // for a correct number.
        layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode).clickWithTrigger {
            val phone = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString()
            if (!phone.isMobile()) {
                toastFail(getString(R.string.input_correct_phone))
            } else {
                KeyBoardUtils.hideSoftInput(this@PhoneLoginActivity)
                // 先隐藏验证WebView，需要人机验证时再显示
                val layoutParams = web_view.layoutParams
                layoutParams.height = 0
                web_view.layoutParams = layoutParams
                web_view.visibility = View.INVISIBLE
                // The payload is the common parameters plus phone, type "0" and an
                // APP-VERIFICATION value from verifyRules. It is serialized to JSON and sent to
                // the page's toAppHandler.
                val params = HashMap<String, Any>()
                params.putAll(CommonConfig.getParams())
                params["phone"] = phone
                params["type"] = "0"
                params["APP-VERIFICATION"] = phone.verifyRules()
                val jsonParam = Gson().toJson(params)
                bridge?.callHandler("toAppHandler", jsonParam, WebViewJavascriptBridge.WVJBResponseCallback { result ->
                    runOnUiThread {
                        val verifyResponse = Gson().fromJson<JSSmsVerifyResponse>(result,
                                JSSmsVerifyResponse::class.java)
                        // Status "400" expands the web view to wrap its content and makes it
                        // visible so the page can be interacted with. "200" and "800" are handled
                        // as in the pushed-message handler above, and other statuses are ignored.
                        when (verifyResponse.status) {
                            "400" -> {
                                val layoutParams = web_view.layoutParams
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                web_view.layoutParams = layoutParams
                                web_view.visibility = View.VISIBLE
                            }
                            "200" -> {
                                layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                                        .startCountDown("sms_type_login", verifyResponse.time.toInt()) {
                                            layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                                                    .reset("sms_type_login")
                                        }
                            }
                            "800" -> {
                                layout_input_sms_code.findViewById<SmsCodeButton>(R.id.btn_smscode)
                                        .reset("sms_type_login")
                                toastFail(verifyResponse.message)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Only the row for the current mode is shown, and it is emptied. That fires its watcher, so
     * btn_login is recomputed for the new mode, and the forgot-password link appears only in
     * password mode.
     */
    private fun updateLoginModeViews() {
        when (this.loginMode) {
            LOGIN_MODE_PASSWORD -> {
                layout_input_sms_code.visibility = View.GONE
                layout_input_password.visibility = View.VISIBLE
                layout_input_password.findViewById<EditText>(R.id.et_input).setText("")
                tv_forget_password.visibility = View.VISIBLE

                // Entering password mode collapses and hides the web view, so a verification page
                // left open from SMS mode does not remain on screen.
                val layoutParams = web_view.layoutParams
                layoutParams.height = 0
                web_view.layoutParams = layoutParams
                web_view.visibility = View.INVISIBLE
            }
            LOGIN_MODE_SMS -> {
                layout_input_password.visibility = View.GONE
                layout_input_sms_code.visibility = View.VISIBLE
                layout_input_sms_code.findViewById<EditText>(R.id.et_input).setText("")
                tv_forget_password.visibility = View.GONE
            }
        }
    }

    /**
     * Any return from registration refills the phone field if a mobile number is stored now, even
     * when registration was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_REGISTER) {
            val userMobile = UserInfoManager.getUserMobile()
            if (userMobile.isNotEmpty()) {
                layout_input_phone.findViewById<EditText>(R.id.et_input).setText(userMobile)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, so the shared SMS code type is back to the login value
        // whenever this screen returns to the foreground.
        AppGlobalStatusManager.smsCurrentCodeType = "sms_type_login"
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Only "type_wx_login_access_token" events carrying a String
     * payload are forwarded to wxLogin; the is-check also lets event.data be used as a String.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppEvent) {
        if (event.type == "type_wx_login_access_token" && event.data is String) {
            (mPresenter as PhoneLoginPresenter?)?.wxLogin(event.data)
        }
    }
}
