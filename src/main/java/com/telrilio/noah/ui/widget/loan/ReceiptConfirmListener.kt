/*
 * When the insurance dialog is confirmed, submits the receipt view's loan as a bank card loan
 * through its home presenter.
 */
package com.telrilio.noah.ui.widget.loan

import android.widget.TextView
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.ui.widget.dialog.InsuranceConfirmDialog

class ReceiptConfirmListener(private val receiptView: LoanStatusReceiptView) : InsuranceConfirmDialog.OnConfirmListener {
    override fun onConfirm() {
        // Both view tags must already hold String values, because a null or non-String tag makes
        // the cast throw.
        receiptView.homePresenter.submitBankCardLoan(receiptView.mLoan.applyId,
                (receiptView.findViewById<TextView>(R.id.bankName)).tag as String,
                (receiptView.findViewById<TextViewPro>(R.id.applyPeriod)).tag as String)
    }
}
