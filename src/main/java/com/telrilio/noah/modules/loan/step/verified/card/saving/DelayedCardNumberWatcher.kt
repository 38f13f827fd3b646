/*
 * Debounces typing in the card-number field so that a lookup is sent only after input pauses.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.text.Editable
import android.text.TextWatcher

class DelayedCardNumberWatcher(private val activity: VerifySavingCardActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        with(activity.mH) {
            // Dropping pending messages restarts the 800 ms wait, so typing four digits quickly
            // gives one lookup 800 ms after the last key, not four.
            removeCallbacksAndMessages(null)
            sendEmptyMessageDelayed(0, 800)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
