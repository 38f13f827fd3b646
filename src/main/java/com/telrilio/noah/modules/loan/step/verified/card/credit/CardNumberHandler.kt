/*
 * Receives the delayed message from CardNumberDebounceWatcher, reads the card-number field as it
 * stands at delivery time, and starts a presenter lookup only if CardNumberUtils accepts the
 * number.
 */
package com.telrilio.noah.modules.loan.step.verified.card.credit

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import com.telrilio.common.utils.CardNumberUtils
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.noah.R

@SuppressLint("HandlerLeak")
class CardNumberHandler(private val activity: VerifyCreditCardActivity) : Handler() {

    /**
     * The message's contents are ignored, so any message delivered here triggers the check.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val cardNumber = activity.findViewById<EditTextPro>(R.id.cardNumber)
        if (CardNumberUtils.isValidCardNumber(cardNumber.inputText)) {
            activity.presenter.queryBankCard(activity.findViewById<EditTextPro>(R.id.cardNumber).inputText)
        }
    }

}
