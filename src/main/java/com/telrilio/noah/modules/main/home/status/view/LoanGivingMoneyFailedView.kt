/*
 * Fills an inflated layout from a HomeLoanModel to show a loan whose disbursement failed: the
 * amount, the term, the per-period repayment with an optional tip popup, and the receiving bank
 * card. When failReasonCode is 2, it shows a change-card row that opens the bank-card screen. It
 * also marks the bank row with an arrow and relabels the submit button. Otherwise those parts are
 * hidden or reset. Submit forwards the apply id, plus the card id only for code 2, to the listener
 * registered through setOnChangeLoanStatusListener.
 */
package com.telrilio.noah.modules.main.home.status.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telrilio.noah.R
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.extend.bankCardType
import com.telrilio.noah.extend.desensitizationBankCardNo
import com.telrilio.noah.extend.httpsUrl
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.UnitUtils
import com.telrilio.noah.view.CustomPopWindow
import kotlinx.android.synthetic.main.view_loan_giving_money_failed.view.*

class LoanGivingMoneyFailedView(context: Context) : FrameLayout(context) {
    // Assigned only through setOnChangeLoanStatusListener; the submit handler checks
    // initialization at click time, so the listener may be set before or after bindData.
    private lateinit var changeLoanStatus: (String?, String?) -> Unit
    // Stays null when the view is built from a non-Activity context; then the period text, the tip
    // popup and the bank-card navigation are skipped.
    private var activity: Activity? = null

    init {
        if (context is Activity) {
            activity = context
        }
        // Attaching to this view makes the layout's children its own, which is what lets the
        // synthetic accessors such as tv_status_message resolve.
        LayoutInflater.from(context).inflate(R.layout.view_loan_giving_money_failed, this, true)
    }

    fun bindData(homeLoanModel: HomeLoanModel) {
        tv_status_message.text = homeLoanModel.statusMessage
        tv_sub_status_message.text = homeLoanModel.statusAssistMessage
        layout_apply_amount.apply {
            tv_title.setText(R.string.loan_apply_amount)
            tv_content.text = homeLoanModel.approveAmount?.showRMB()
        }
        layout_apply_period.apply {
            tv_title.setText(R.string.loan_apply_period)
            // With no activity, the safe call yields null and the period text ends up empty.
            tv_content.text = activity?.getString(R.string.link_period, homeLoanModel.loanTotalTerm)
        }
        layout_period_repayment.apply {
            tv_title.setText(R.string.loan_period_repayment)
            tv_content.text = homeLoanModel.repayAmount?.showRMB()
            val repayAmountMessage = homeLoanModel.repayAmountMessage
            // The tip icon and its popup exist only when the server sent a message; null or empty
            // hides the icon.
            if (repayAmountMessage.isNullOrEmpty()) {
                iv_tips.visibility = View.GONE
            } else {
                iv_tips.visibility = View.VISIBLE
                iv_tips.clickWithTrigger { view ->
                    activity?.let { act ->
                        val contentView =
                            act.layoutInflater?.inflate(R.layout.pop_loan_status_left_tip, this@LoanGivingMoneyFailedView, false)
                        contentView?.findViewById<TextView>(R.id.text)
                            ?.let { textView ->
                                textView.text = homeLoanModel.repayAmountMessage?.replace("\\n", "\n")
                            }
                        contentView?.let {
                            val popupWindow =
                                CustomPopWindow.Builder(act)
                                    .setContentView(contentView)
                                    .build()
                            // The popup drops below the tapped icon, shifted 0 px horizontally and
                            // pulled up by 8 dp converted to pixels.
                            popupWindow.showAsDropDown(
                                view,
                                -UnitUtils.dp2px(act, 0F),
                                -UnitUtils.dp2px(act, 8F),
                                Gravity.START
                            )
                        }
                    }
                }
            }
        }
        layout_receipt_bank.apply {
            findViewById<TextView>(R.id.tv_select_title).setText(R.string.loan_apply_receipt_bank)
            findViewById<View>(R.id.layout_bank_info).run {
                findViewById<SimpleDraweeView>(R.id.tv_bank_logo).setImageURI(homeLoanModel.receiptBankCardLogo?.httpsUrl())
                findViewById<TextView>(R.id.tv_bank_name).text = "${
                    homeLoanModel.receiptBankName
                }${homeLoanModel.receiptBankCardId?.desensitizationBankCardNo()}"
                findViewById<TextView>(R.id.tv_bank_type).text =
                    homeLoanModel.receiptBankCardType?.bankCardType()
            }
        }
        // 放款失败修改银行卡
        val llFailReasonCode2 = findViewById<LinearLayout>(R.id.ll_modify_bank_card)
        // Both branches set the background, margin, visibility, arrow and label, so rebinding from
        // code 2 to another code leaves no change-card styling behind.
        if (homeLoanModel.failReasonCode == 2) {
            llFailReasonCode2.run {
                setBackgroundResource(R.drawable.change_bank_card_container)
                // setTopMargin expects pixels, so the 10 dp gap is converted first.
                setTopMargin(this, UnitUtils.dp2px(activity!!, 10F))
                visibility = View.VISIBLE
            }
            layout_receipt_bank.run {
                findViewById<ImageView>(R.id.iv_select_arraw_right).visibility = View.VISIBLE
                isEnabled = true
            }
            submit.setText(R.string.ensure_modify)
        } else {
            llFailReasonCode2.run {
                setBackgroundColor(Color.TRANSPARENT)
                setTopMargin(this, 0)
                visibility = View.GONE
            }
            layout_receipt_bank.run {
                findViewById<ImageView>(R.id.iv_select_arraw_right).visibility = View.GONE
                isEnabled = false
            }
            submit.setText(R.string.ensure)
        }
        // Attached for every code, but the row is GONE unless failReasonCode is 2, so it can only
        // be tapped in that case; the result comes back to the activity under request code 60001.
        llFailReasonCode2.clickWithTrigger {
            activity?.let {
                ActivityRouter.openBankCard(
                    it,
                    mapOf(
                        "applyId" to homeLoanModel.applyId,
                        "bankCardId" to homeLoanModel.bankCardId,
                        "mode" to "03"
                    ),
                    60001
                )
            }
        }

        submit.clickWithTrigger {
            if (::changeLoanStatus.isInitialized) {
                changeLoanStatus(
                    homeLoanModel.applyId,
                    if (homeLoanModel.failReasonCode == 2) {
                        homeLoanModel.bankCardId
                    } else {
                        null
                    }
                )
            }
        }
    }

    /**
     * 设置距离顶部的距离，单位是像素
     */
    private fun setTopMargin(view: View?, topMargin: Int) {
        // Does nothing for a null view or for layout params without margins; writing the params
        // back requests a new layout so the margin takes effect.
        if (view != null) {
            val layoutParams = view.layoutParams
            if (layoutParams is MarginLayoutParams) {
                layoutParams.topMargin = topMargin
                view.layoutParams = layoutParams
            }
        }
    }

    fun setOnChangeLoanStatusListener(listener: (String?, String?) -> Unit) {
        // A later call replaces the earlier listener.
        this.changeLoanStatus = listener
    }
}
