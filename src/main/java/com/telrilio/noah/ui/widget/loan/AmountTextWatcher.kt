/*
 * Passes the full text after each edit to the view's checkAmount; the before-change and on-change
 * callbacks do nothing.
 */
package com.telrilio.noah.ui.widget.loan

import android.text.Editable
import android.text.TextWatcher

class AmountTextWatcher(private val view: LoanStatusNormalView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        view.checkAmount(s.toString())
    }

}
