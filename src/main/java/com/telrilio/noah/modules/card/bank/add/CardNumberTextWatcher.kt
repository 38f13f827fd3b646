/*
 * Debounces bank lookups for the card-number field through BankLookupHandler.
 */
package com.telrilio.noah.modules.card.bank.add

import android.text.Editable
import android.text.TextWatcher

class CardNumberTextWatcher internal constructor(private val activity: AddBankCardActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Each edit cancels the pending lookup and posts a new one 800 ms later, so digits typed
        // less than 800 ms apart lead to one lookup after the last one.
        activity.bankLookupHandler.removeCallbacksAndMessages(null)
        activity.bankLookupHandler.sendEmptyMessageDelayed(0, 800)
    }

}
