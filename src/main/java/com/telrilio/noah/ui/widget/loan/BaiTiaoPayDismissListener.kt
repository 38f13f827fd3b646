/*
 * Whenever the dialog it listens to is dismissed, calls setLoading(true) on the owning view's
 * presenter.
 */
package com.telrilio.noah.ui.widget.loan

import android.content.DialogInterface

internal class BaiTiaoPayDismissListener(private val view: LoanStatusBaiTiaoPayView) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        view.presenter.setLoading(true)
    }
}
