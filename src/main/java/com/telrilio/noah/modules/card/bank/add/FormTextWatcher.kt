/*
 * Shared by the phone and verification-code fields; after every edit it rechecks whether the
 * submit and send-code buttons are enabled.
 */
package com.telrilio.noah.modules.card.bank.add

import android.text.Editable
import android.text.TextWatcher

class FormTextWatcher internal constructor(private val activity: AddBankCardActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * The phone affects both buttons, while the verification code affects only submit.
     */
    override fun afterTextChanged(s: Editable) {
        activity.checkSubmit()
        activity.checkSendVerify()
    }

}
