/*
 * Enables the submit button only while the whole current text passes ValidateUtils.isPhoneNumber,
 * checked after every edit; the other two callbacks do nothing.
 */
package com.telrilio.noah.modules.wechat.verify

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.telrilio.common.ui.ValidateUtils
import com.telrilio.noah.R

class PhoneTextWatcher internal constructor(private val activity: WechatVerifyActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // The button is looked up on each edit rather than held, so the activity's layout must
        // already be set.
        val submit = activity.findViewById<TextView>(R.id.submit)
        submit.isEnabled = ValidateUtils.isPhoneNumber(s.toString())
    }
}
