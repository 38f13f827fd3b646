/*
 * Applies a card picked in the bank-card dialog to the submit screen: a different card replaces
 * mLoan's bankCardId and redraws the logo, a fixed card-type label and the formatted bank name.
 */
package com.telrilio.noah.modules.loan.step.submit

import android.text.TextUtils
import com.telrilio.common.extensions.loadImage
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.ui.widget.dialog.SelectBankCardDialog
import kotlinx.android.synthetic.main.activity_step_submit_loan.*

class BankCardSelectListener(private val activity: SubmitLoanActivity) : SelectBankCardDialog.OnSelectedListener {
    override fun onSelected(card: BankCard?) {
        // A null pick or the current card is ignored; mLoan must already be set by showSubmitInfo.
        if (card != null && !TextUtils.equals(activity.mLoan!!.bankCardId, card.cardId)) {
            activity.mLoan!!.bankCardId = card.cardId
            activity.bankImage.loadImage(card.getShowBankLogo())
            activity.bankType.text = "储蓄卡"
            activity.bankName.text = card.getFormatBankName()
        }
    }
}
