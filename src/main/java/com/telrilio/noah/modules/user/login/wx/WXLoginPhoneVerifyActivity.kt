/*
 * Screen that collects a phone number and hands it to WXLoginPhoneVerifyPresenter, together with
 * an access token and open id read from the launching intent. initView sets up the included input
 * layout as a numeric field, shows a clear button only while there is text, and enables next only
 * while the text passes isMobile. initPresenter supplies the presenter that the click handler
 * later reads back from mPresenter and casts to its concrete type.
 */
package com.telrilio.noah.modules.user.login.wx

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.addInputWatcher
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.isMobile
import kotlinx.android.synthetic.main.activity_wx_phone_verify.*

class WXLoginPhoneVerifyActivity : BaseAppCompatActivity<BasePresenter<*>, WXLoginPhoneVerifyContract.View>(), WXLoginPhoneVerifyContract.View {

    override fun initPresenter(): BasePresenter<*> = createPresenter()

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun createPresenter() = WXLoginPhoneVerifyPresenter(
        activity = this,
        view = this
    )

    override fun initView() {
        layout_input_phone.findViewById<TextView>(R.id.tv_title).setText(R.string.phone)
        layout_input_phone.findViewById<EditText>(R.id.et_input).setHint(R.string.login_please_input_account)
        // The length filter and the digit key listener together limit input to at most 11
        // characters drawn from the allowed-digits string.
        layout_input_phone.findViewById<EditText>(R.id.et_input).filters = arrayOf(InputFilter.LengthFilter(11))
        layout_input_phone.findViewById<EditText>(R.id.et_input).inputType = InputType.TYPE_CLASS_NUMBER
        layout_input_phone.findViewById<EditText>(R.id.et_input).keyListener =
            DigitsKeyListener.getInstance(getString(R.string.input_number_digits))
        layout_input_phone.findViewById<ImageView>(R.id.iv_image).setImageResource(R.mipmap.ic_clear)
        // The underline's selected state follows the field's focus.
        layout_input_phone.findViewById<EditText>(R.id.et_input).setOnFocusChangeListener { _, hasFocus ->
            layout_input_phone.findViewById<View>(R.id.view_underline).isSelected = hasFocus
        }
        layout_input_phone.findViewById<EditText>(R.id.et_input).addInputWatcher {
            if (it.isNotEmpty()) {
                layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).visibility = View.VISIBLE
            } else {
                layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).visibility = View.GONE
            }
            // For example, a number that fails isMobile leaves next disabled even though the field
            // shows text.
            next.isEnabled = it.isMobile()
        }
        layout_input_phone.findViewById<FrameLayout>(R.id.fl_image).clickWithTrigger {
            layout_input_phone.findViewById<EditText>(R.id.et_input).setText("")
        }
        // Missing intent extras become empty strings rather than null. If mPresenter is null, the
        // click does nothing.
        next.clickWithTrigger {
            (mPresenter as WXLoginPhoneVerifyPresenter?)?.submitPhoneVerify(
                accessToken = intent.getStringExtra("key_wechat_access_token") ?: "",
                openId = intent.getStringExtra("key_wechat_openid") ?: "",
                phone = layout_input_phone.findViewById<EditText>(R.id.et_input).text.toString()
            )
        }
    }

    // This layout supplies the views that the synthetic properties layout_input_phone and next
    // refer to.
    override fun getLayoutID(): Int {
        return R.layout.activity_wx_phone_verify
    }

}
