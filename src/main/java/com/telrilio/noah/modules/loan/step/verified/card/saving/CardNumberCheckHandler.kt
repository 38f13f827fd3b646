/*
 * Runs the delayed card-number lookup that DelayedCardNumberWatcher schedules, reading the current
 * field text when the message fires.
 */
package com.telrilio.noah.modules.loan.step.verified.card.saving

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import com.telrilio.common.ui.StringUtils
import com.telrilio.common.widget.edittext.EditTextPro
import com.telrilio.noah.R

@SuppressLint("HandlerLeak")
class CardNumberCheckHandler(val activity: VerifySavingCardActivity) : Handler() {

    /**
     * The message's what value is not checked; any message triggers a lookup.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // An empty field sends no request, so clearing the input does not query the server.
        if (StringUtils.isNotEmpty(activity.findViewById<EditTextPro>(R.id.cardNumber).inputText)) {
            activity.mPresenter.queryBankCard(activity.findViewById<EditTextPro>(R.id.cardNumber).inputText)
        }
    }

}
