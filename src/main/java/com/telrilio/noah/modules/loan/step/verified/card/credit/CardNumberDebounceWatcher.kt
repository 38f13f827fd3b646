/*
 * Debounces card-number edits: each change cancels whatever is pending on the activity's handler
 * and schedules a fresh message, so the lookup fires only once typing pauses.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.text.Editable
import android.text.TextWatcher

class CardNumberDebounceWatcher(private val activity: VerifyCreditCardActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // A null token removes every pending callback and message on that handler, not only
        // message 0.
        activity.handler.removeCallbacksAndMessages(null)
        // 800 ms after the last edit the handler receives message 0; typing again within that
        // window restarts the wait.
        activity.handler.sendEmptyMessageDelayed(0, 800)
    }
}
