/*
 * Forwards each finished edit in a password field to the activity so it can recheck the submit
 * button; the other two TextWatcher hooks do nothing.
 */
package com.telrilio.noah.modules.account.password.forgot

import android.text.Editable
import android.text.TextWatcher

class ForgotPasswordTextWatcher(private val activity: ForgotPasswordActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        activity.onInputChanged()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
