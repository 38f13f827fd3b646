/*
 * Fills a timed-out receipt card from a HomeLoanModel with the approved amount, loan term and
 * masked receiving bank card. The submit button reports the model's apply id to the host through
 * the listener registered with setOnChangeLoanStatusListener. The listener is read when the button
 * is clicked, so it may be registered before or after bindLoanModel.
 */
package com.telrilio.noah.modules.main.home.status.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telrilio.noah.R
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.extend.bankCardType
import com.telrilio.noah.extend.desensitizationBankCardNo
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.network.response.model.HomeLoanModel
import kotlinx.android.synthetic.main.view_loan_receipt_timeout.view.*

class LoanReceiptTimeOutView(context: Context) : FrameLayout(context) {

    // Set only for an Activity context and used only to format the term; otherwise the term text
    // is set to null.
    private var activity: Activity? = null

    // Takes an apply id and a second value; this view always passes null as the second one.
    private var changeLoanStatus: ((String?, String?) -> Unit)? = null

    init {
        if (context is Activity) {
            activity = context
        }
        LayoutInflater.from(context).inflate(R.layout.view_loan_receipt_timeout, this, true)
    }

    @SuppressLint("SetTextI18n")
    fun bindLoanModel(homeLoanModel: HomeLoanModel) {
        layout_approve_amount.findViewById<TextView>(R.id.tv_title).setText(R.string.approve_amount)
        layout_approve_amount.findViewById<TextView>(R.id.tv_content).text = homeLoanModel.approveAmount?.showRMB()

        layout_apply_period.findViewById<TextView>(R.id.tv_title).setText(R.string.loan_apply_period)
        layout_apply_period.findViewById<TextView>(R.id.tv_content).text = activity?.getString(R.string.link_period, homeLoanModel.loanTotalTerm)

        layout_receipt_bank.findViewById<TextView>(R.id.tv_select_title).setText(R.string.loan_apply_receipt_bank)

        layout_receipt_bank.findViewById<View>(R.id.layout_bank_info).apply {
            findViewById<SimpleDraweeView>(R.id.tv_bank_logo).setImageURI(homeLoanModel.receiptBankCardLogo?.httpsUrl())
            findViewById<TextView>(R.id.tv_bank_name).text = homeLoanModel.receiptBankName.plus(homeLoanModel.receiptBankCardId?.desensitizationBankCardNo())
            findViewById<TextView>(R.id.tv_bank_type).text = homeLoanModel.receiptBankCardType?.bankCardType()
        }

        // If no listener has been registered, the click does nothing.
        submit.clickWithTrigger {
            changeLoanStatus?.invoke(homeLoanModel.applyId, null)
        }
    }

    // Replaces any earlier listener; only the latest one is called.
    fun setOnChangeLoanStatusListener(listener: (String?, String?) -> Unit) {
        changeLoanStatus = listener
    }
}
