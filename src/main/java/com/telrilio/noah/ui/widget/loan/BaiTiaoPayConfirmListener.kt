package com.telrilio.noah.ui.widget.loan

import com.telrilio.noah.ui.widget.dialog.BaiTiaoPayConfirmDialog

class BaiTiaoPayConfirmListener(private val view: LoanStatusBaiTiaoPayView) : BaiTiaoPayConfirmDialog.OnConfirmListener {
    /**
     * Uses the view's loan, which must already be set by setStatus.
     */
    override fun onConfirm() {
        view.presenter.fetchRepayInfo(view.loan.applyId)
    }
}
