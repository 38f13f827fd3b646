/*
 * Runs the debounced bank lookup: any message makes it read the card-number field and, if
 * CardNumberUtils accepts it, ask the presenter for that card's bank.
 */
package com.telrilio.noah.modules.card.bank.add

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import com.telrilio.common.utils.CardNumberUtils
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.noah.R

@SuppressLint("HandlerLeak")
class BankLookupHandler(private val activity: AddBankCardActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)


        val cardText = activity.findViewById<EditTextPro>(R.id.cardNumber).inputText
        // The text is read when the message fires, not when it was posted.
        if (CardNumberUtils.isValidCardNumber(cardText)) {
            activity.presenter.queryBankInfo(activity.findViewById<EditTextPro>(R.id.cardNumber).inputText)
        }
    }
}
