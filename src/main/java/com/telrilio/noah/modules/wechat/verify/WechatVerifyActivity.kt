/*
 * Screen where the user enters a phone number to go with a WeChat login. onCreate sets the layout
 * and creates the presenter, initNecessaryData reads the token and openid extras, and initViews
 * wires the submit button and the PhoneTextWatcher that enables it. A submit tap sends the number
 * to the presenter; its callback then calls next, which opens WechatBindActivity with the same
 * token and openid plus the phone and operation type.
 */
package com.telrilio.noah.modules.wechat.verify

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.wechat.bind.WechatBindActivity
import com.telrilio.noah.R

/**
 * 微信手机号认证
 */
class WechatVerifyActivity : AppBaseActivity(), WechatVerifyView, View.OnClickListener {
    private lateinit var presenter: WechatVerifyPresenter
    /**
     * Both lateinit values are set only in initNecessaryData, so next or a submit tap before that
     * throws.
     */
    private lateinit var accessToken: String
    private lateinit var openId: String
    private val textWatcher = PhoneTextWatcher(this)

    override fun next(phone:String,optType: String) {
        ActivityNavigator.from(context)
            .to(WechatBindActivity::class.java)
            .putExtra("key_wechat_access_token", accessToken)
            .putExtra("key_wechat_openid", openId)
            .putExtra("key_wechat_phone", phone)
            .putExtra("key_wechat_opt_type", optType)
            .start()
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped so one tap sends one check request.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.submit -> {
                val phone = findViewById<EditTextPro>(com.telrilio.noah.R.id.phone)
                presenter.verifyPhone(phone.inputText, accessToken, openId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.telrilio.noah.R.layout.activity_weixin_verify)
        presenter = WechatVerifyPresenterImpl(this)
    }


    override fun initNecessaryData() {
        super.initNecessaryData()
        accessToken = intent.getStringExtra("key_wechat_access_token")
        openId = intent.getStringExtra("key_wechat_openid")
    }

    override fun initViews() {
        super.initViews()
        val submit = findViewById<TextView>(com.telrilio.noah.R.id.submit)
        submit.setOnClickListener(this)
        // Starts disabled; only the text watcher enables it once the input is a valid phone
        // number.
        submit.isEnabled = false

        val editText = findViewById<EditTextPro>(com.telrilio.noah.R.id.phone)
        editText.addTextWatcher(textWatcher)

    }
}
