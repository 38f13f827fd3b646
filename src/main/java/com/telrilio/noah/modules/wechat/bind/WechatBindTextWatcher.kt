/*
 * Forwards every finished edit in a watched field to WechatBindActivity.onInputChanged. The
 * before-change and on-change callbacks do nothing, so the activity reacts only after each edit is
 * complete.
 */
package com.telrilio.noah.modules.wechat.bind

import android.text.Editable
import android.text.TextWatcher

class WechatBindTextWatcher(private val activity: WechatBindActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        activity.onInputChanged()
    }
}
