/*
 * Forwards each completed edit of the ID card field to the activity's checkSubmit, so the submit
 * button follows whether the field is empty.
 */
package com.telrilio.noah.modules.account.password.forgot.verify.idcard

import android.text.Editable
import android.text.TextWatcher

class ForgotPasswordVerifyIdcardTextWatcher(private val activity: ForgotPasswordVerifyIdcardActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        activity.checkSubmit()
    }

    /**
     * Not needed; only the state after the change matters.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
