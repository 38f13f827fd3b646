/*
 * Rechecks both the submit button and the send-code button after any edit in the fields it is
 * attached to.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.text.Editable
import android.text.TextWatcher

class InputChangeWatcher(private val activity: VerifySavingCardActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        activity.checkSubmit()
        activity.checkSendVerify()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
