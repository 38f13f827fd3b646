/*
 * Refreshes the receipt view's agreement adapter each time the loan agreement dialog is confirmed.
 */
package com.telrilio.noah.ui.widget.loan

import com.telrilio.noah.ui.widget.dialog.LoanAgreementDialog

class ReceiptRefreshListener(private val receiptView: LoanStatusReceiptView) : LoanAgreementDialog.OnConfirmListener {
    override fun onConfirm() {
        receiptView.agreementAdapter.refresh()
    }
}
