/*
 * Shows a repayment result dialog that cannot be cancelled. An optional AlertInfo supplies the
 * button label and status message when the dialog is created. Tapping the ensure button closes the
 * dialog and then passes the click on to the caller's listener.
 */
package com.telrilio.noah.ui.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.telrilio.common.widget.dialog.BaseDialog
import com.telrilio.noah.R
import com.telrilio.noah.entries.AlertInfo

class RepaymentSuccessDialog(context: Context, private val listener: View.OnClickListener) :
    BaseDialog(context, R.style.Theme_Dialog_Transparent), View.OnClickListener {
    private var alertInfo: AlertInfo? = null
    /**
     * Must be called before the first show, because onCreate reads alertInfo only once; without it
     * the layout's own texts stay.
     */
    fun setAlertInfo(alertInfo: AlertInfo) {
        this.alertInfo = alertInfo
    }

    override fun onClick(v: View?) {
        // Dismissing first means the listener runs with the dialog already closed.
        dismiss()
        listener.onClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_repayment_success)
        // Back presses and outside taps do not close it.
        setCancelable(false)
        findViewById<TextView>(R.id.ensure).setOnClickListener(this)
        alertInfo?.apply {
            findViewById<TextView>(R.id.ensure).text = buttonMsg
            findViewById<TextView>(R.id.message).text = repayStatusMsg
        }
    }
}
