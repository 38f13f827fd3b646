/*
 * After every edit, without any delay, re-runs the activity's submit and send-code checks; the
 * other two TextWatcher callbacks do nothing.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.text.Editable
import android.text.TextWatcher

class CardNumberChangeWatcher(private val activity: VerifyCreditCardActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        activity.checkSubmit()
        activity.checkSendVerify()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
