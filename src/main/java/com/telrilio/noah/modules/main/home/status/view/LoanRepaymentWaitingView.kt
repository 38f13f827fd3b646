/*
 * Fills a repayment-pending status card from a HomeLoanModel. The constructor inflates the layout
 * into this FrameLayout and keeps the context if it is an Activity. bindLoanInfo then writes the
 * status text, repayment card, due date, optional overdue days, amount and bottom tip. The date,
 * overdue and amount rows each look up tv_title and tv_content inside their own container, since
 * the ids repeat across rows.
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
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.extend.bankCardType
import com.telrilio.noah.extend.desensitizationBankCardNo
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.utils.ResourceUtils
import kotlinx.android.synthetic.main.view_loan_repayment_waiting.view.*

class LoanRepaymentWaitingView(context: Context) : FrameLayout(context) {

    // Set only when the constructing context is an Activity; the overdue row uses it for
    // formatting and color.
    private var hostActivity: Activity? = null

    init {
        if (context is Activity) {
            hostActivity = context
        }
        // Attaching to this view lets the synthetic layout properties used below resolve against
        // it.
        LayoutInflater.from(context).inflate(R.layout.view_loan_repayment_waiting, this, true)
    }

    @SuppressLint("SetTextI18n")
    fun bindLoanInfo(homeLoanModel: HomeLoanModel) {

        tv_status_message.text = homeLoanModel.statusMessage

        layout_repayment_account.apply {
            findViewById<TextView>(R.id.tv_select_title).setText(R.string.repayment_account)

            findViewById<View>(R.id.layout_bank_info).apply {
                findViewById<SimpleDraweeView>(R.id.tv_bank_logo).setImageURI(homeLoanModel.repayBankCardLogo)
                // Bank name and masked card number are joined with no separator.
                findViewById<TextView>(R.id.tv_bank_name).text =
                    homeLoanModel.repayBankName + homeLoanModel.repayBankCardId?.desensitizationBankCardNo()
                findViewById<TextView>(R.id.tv_bank_type).text = homeLoanModel.repayBankCardType?.bankCardType()
            }
        }

        layout_repayment_date.apply {
            findViewById<TextView>(R.id.tv_title).setText(R.string.loan_status_repayment_date)
            findViewById<TextView>(R.id.tv_content).text = homeLoanModel.repayDate
        }

        // The empty check runs before parsing so that an empty string hides the row; "3" shows it
        // and "0" hides it.
        if (homeLoanModel.overDueDays.isNotEmpty() && homeLoanModel.overDueDays.toInt() > 0) {
            layout_overdue_date.visibility = View.VISIBLE

            layout_overdue_date.apply {
                findViewById<TextView>(R.id.tv_title).setText(R.string.loan_status_repayment_overdue_date)
                // The day count is passed unchanged, as a string, into the link_day_s format.
                findViewById<TextView>(R.id.tv_content).text = hostActivity?.getString(
                    R.string.link_day_s,
                    homeLoanModel.overDueDays
                )
                findViewById<TextView>(R.id.tv_content).setTextColor(ResourceUtils.getColorByResId(hostActivity!!, R.color.color_primary))
            }
        } else {
            // Both branches set visibility, so rebinding with a new model clears a row shown
            // earlier.
            layout_overdue_date.visibility = View.GONE
        }

        layout_repayment_amount.apply {
            findViewById<TextView>(R.id.tv_title).setText(R.string.loan_status_repayment_now)
            // showRMB runs only when an amount is present; a null amount leaves the text null.
            findViewById<TextView>(R.id.tv_content).text = homeLoanModel.repayAmount?.showRMB()
        }

        tv_bottom_tip.text = homeLoanModel.statusAssistMessage

    }
}
