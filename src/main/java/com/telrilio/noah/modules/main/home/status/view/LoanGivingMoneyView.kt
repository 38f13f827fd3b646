/*
 * Fills an inflated loan-status card from a HomeLoanModel. The card shows status texts, the
 * approved amount, the loan term and the masked receiving bank card. Below these come an optional
 * repayment-plan entry and either a VIP-purchased banner or a VIP upsell with highlighted text.
 * Clicks read the stored Activity and VIP listener when they happen, so setOnVipClickListener may
 * be called before or after bindLoanModel.
 */
package com.telrilio.noah.modules.main.home.status.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.router.ActivityRouter
import kotlinx.android.synthetic.main.view_loan_giving_money.view.*

class LoanGivingMoneyView(context: Context) : FrameLayout(context) {

    // Set only when the view is constructed with an Activity context. Without it the term text is
    // set to null and the repayment-plan click does nothing.
    private var activity: Activity? = null
    // Null until setOnVipClickListener is called, in which case the upsell button's click is
    // ignored.
    private var onVipClick: ((View) -> Unit)? = null

    init {
        if (context is Activity) {
            activity = context
        }
        LayoutInflater.from(context).inflate(R.layout.view_loan_giving_money, this, true)
    }

    @SuppressLint("SetTextI18n")
    fun bindLoanModel(homeLoanModel: HomeLoanModel) {

        tv_status_message.text = homeLoanModel.statusMessage
        tv_sub_status_message.text = homeLoanModel.statusAssistMessage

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

        // Only the exact string "0" hides the plan entry; null or any other value shows it.
        if (homeLoanModel.repayPlanOff == "0") {
            layout_repay_plan.visibility = View.GONE
        } else {
            layout_repay_plan.visibility = View.VISIBLE
            layout_repay_plan.findViewById<TextView>(R.id.tv_select_title).setText(R.string.repayment_plan)
            layout_repay_plan.clickWithTrigger {
                if (activity != null) {
                    // The apply id is checked through ApplyManager first, and the repayment plan
                    // opens only inside its callback, with the apply id under "key_loan_apply_id".
                    ApplyManager.checkApplyId(activity!!, homeLoanModel.applyId) {
                        ActivityRouter.openRepayPlan(activity!!, mapOf("key_loan_apply_id" to homeLoanModel.applyId))
                    }
                }
            }
        }

        // Only "Y" counts as purchased; null or any other value shows the upsell block instead.
        if (homeLoanModel.isOpenVip == "Y") {
            layout_vip_giving_money_not_purchase.visibility = View.GONE
            layout_vip_giving_money_purchase.visibility = View.VISIBLE
        } else {
            layout_vip_giving_money_not_purchase.visibility = View.VISIBLE
            layout_vip_giving_money_purchase.visibility = View.GONE

            val string = context.getString(R.string.vip_increase_speed_80)
            // The template gets the speed number, turned into text by appending an empty string,
            // and the literal "80%".
            val format = String.format(string, homeLoanModel.speedNumber + "", "80%")

            // Highlight the last ten characters of the formatted text
            val spannableString = SpannableString(format)
            // The span covers the last ten characters, so the formatted text must be at least ten
            // characters long; a shorter one gives a negative start index and setSpan fails.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF6144")),
                    format.length - 10, format.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            layout_vip_giving_money_not_purchase.findViewById<TextView>(R.id.tv_vip_increase_speed_80).text = spannableString
            layout_vip_giving_money_not_purchase.findViewById<TextView>(R.id.tv_number).text = homeLoanModel.speedNumber + ""

            // The listener is looked up at click time, so a listener set after binding still
            // receives the click.
            tv_goto_vip_tab.clickWithTrigger {
                onVipClick?.invoke(it)
            }
        }

        // Each "|" in the prompt becomes a line break; a null prompt sets null text.
        tv_bottom_tip.text = homeLoanModel.prompt?.replace("|", "\n")
    }

    fun setOnVipClickListener(listener: (View) -> Unit) {
        onVipClick = listener
    }
}
