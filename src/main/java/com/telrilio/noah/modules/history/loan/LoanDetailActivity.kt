/*
 * Shows the repayment details of one term of a loan and lets the user step between terms. initView
 * reads the apply id and term from the intent and asks the presenter for that term. The presenter
 * answers through showLoanDetail, which fills every row and wires the arrows. Each arrow changes
 * currentTerm and makes the same request again, so each step redraws the whole screen through
 * showLoanDetail. The fields currentTerm, loanTerm and loanApplyId carry state between these
 * requests.
 */
package com.telrilio.noah.modules.history.loan

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.extend.desensitizationBankCardNo
import com.telrilio.noah.network.response.model.LoanDetailModel
import com.telrilio.noah.router.ActivityRouter
import kotlinx.android.synthetic.main.activity_loan_detail.*

class LoanDetailActivity : BaseAppCompatActivity<BasePresenter<*>, LoanDetailContract.View>(), LoanDetailContract.View {

    // The term on screen. The arrows change it before a request, and showLoanDetail then
    // overwrites it with the term the server returned.
    private var currentTerm = 1
    // Total number of terms, used as the right arrow's upper bound. It stays 1 until the first
    // response arrives.
    private var loanTerm = 1
    // Set in initView before any request is made, then reused by both arrows and by the repayment
    // plan link.
    private lateinit var loanApplyId: String

    override fun getLayoutID(): Int {
        return R.layout.activity_loan_detail
    }

    override fun initPresenter(): BasePresenter<*>? {
        return createPresenter()
    }

    protected fun createPresenter(): LoanDetailPresenter {
        return LoanDetailPresenter(this, this)
    }

    override fun initView() {
        // A missing extra becomes an empty string, not null.
        loanApplyId = intent.getStringExtra("key_loan_apply_id") ?: ""
        currentTerm = intent.getIntExtra("key_loan_apply_term", 1)
        (mPresenter as LoanDetailPresenter?)?.getLoanDetail(loanApplyId,currentTerm.toString())
    }

    @SuppressLint("SetTextI18n")
    override fun showLoanDetail(detail: LoanDetailModel?) {
        // A null detail shows the empty-state view and leaves every other row as it was.
        if (detail == null) {
            sv.visibility = View.GONE
            item_empty_list.visibility = View.VISIBLE
            return
        }else{
            sv.visibility = View.VISIBLE
            item_empty_list.visibility = View.GONE
        }

        // Taking both values from the response keeps the arrow bounds in step with the term the
        // server actually sent.
        this.loanTerm=detail.loanTerm
        this.currentTerm=detail.currentTerm

        // For term 3 of 12 this gives "3/12", and the span enlarges only "3" by 1.5x. For term 10
        // the span covers both digits of "10".
        val spanStr: String = currentTerm.toString() + "/" + loanTerm
        var spannable = SpannableString(spanStr);
        spannable.setSpan(RelativeSizeSpan(1.5f), 0, currentTerm.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        periodInfo.text = spannable

        // INVISIBLE rather than GONE keeps the arrow's space, so the period text does not shift at
        // the first term.
        if (currentTerm <= 1){
            leftArrow.visibility = View.INVISIBLE
            leftArrow.isClickable = false
        }else{
            leftArrow.visibility = View.VISIBLE
            leftArrow.isClickable = true
        }
        // At the last term, for example 12/12, the right arrow is hidden and made unclickable.
        if (currentTerm >= loanTerm){
            rightArrow.visibility = View.INVISIBLE
            rightArrow.isClickable = false
        }else{
            rightArrow.visibility = View.VISIBLE
            rightArrow.isClickable = true
        }

        tv_repayment_amount.text = detail.planRepayAmount
        tv_repayment_amount_status.text = detail.repayStatusDesc
        // The status code picks the badge background. Any other code leaves the background that
        // was set before, possibly by a previously shown term.
        when (detail?.repayStatus) {
            1 -> {
                tv_repayment_amount_status.setBackgroundResource(R.drawable.loan_list_status_waiting)
            }
            2 -> {
                tv_repayment_amount_status.setBackgroundResource(R.drawable.loan_list_status_overdue)
            }
            3 -> {
                tv_repayment_amount_status.setBackgroundResource(R.drawable.loan_list_status_already)
            }
            else -> {
            }
        }

        // Each row is an included layout that reuses the tv_title and tv_content ids, so lookups
        // go through the row's container.
        layout_loan_amount.findViewById<TextView>(R.id.tv_title)
            .setText(R.string.loan_detail_loan_amount)
        layout_loan_amount.findViewById<TextView>(R.id.tv_content).text =
            detail.loanAmount?.showRMB()

        layout_loan_repay_date.findViewById<TextView>(R.id.tv_title)
            .setText(R.string.loan_detail_loan_repayment_date)
        layout_loan_repay_date.findViewById<TextView>(R.id.tv_content).text =
            detail.planRepayDate

        layout_loan_repay_bank_card.findViewById<TextView>(R.id.tv_select_title)
            .setText(R.string.repayment_account)
        layout_loan_repay_bank_card.findViewById<View>(R.id.layout_bank_info)
            .findViewById<SimpleDraweeView>(R.id.tv_bank_logo)
            .setImageURI(detail.repayBankCodeLogo)
        // The card number is passed through the desensitizationBankCardNo extension before
        // display.
        layout_loan_repay_bank_card.findViewById<View>(R.id.layout_bank_info)
            .findViewById<TextView>(R.id.tv_bank_name)
            .text = "${detail.repayBankName}(${detail.repayBankCardNo?.desensitizationBankCardNo()})"
        layout_loan_repay_bank_card.findViewById<View>(R.id.layout_bank_info)
            .findViewById<TextView>(R.id.tv_bank_type).visibility = View.GONE

        // The actual repayment rows appear only when a value is present, and are removed from
        // layout otherwise.
        if (!detail.actualRepayAmount.isNullOrEmpty()) {
            layout_real_repay_amount.visibility = View.VISIBLE
            layout_real_repay_amount.findViewById<TextView>(R.id.tv_title)
                .setText(R.string.real_repay_amount)
            layout_real_repay_amount.findViewById<TextView>(R.id.tv_content).text =
                detail.actualRepayAmount.showRMB()
        } else {
            layout_real_repay_amount.visibility = View.GONE
        }

        if (!detail.actualRepayDate.isNullOrEmpty()) {
            layout_real_repay_date.visibility = View.VISIBLE
            layout_real_repay_date.findViewById<TextView>(R.id.tv_title)
                .setText(R.string.real_repay_date)
            layout_real_repay_date.findViewById<TextView>(R.id.tv_content).text =
                detail.actualRepayDate
        } else {
            layout_real_repay_date.visibility = View.GONE
        }

        // overdueDays is a string. Both overdue rows show only for a count above zero, so "0"
        // hides both.
        if (!detail.overdueDays.isNullOrEmpty() && detail.overdueDays.toInt() > 0) {
            layout_overdue_date.visibility = View.VISIBLE
            layout_penalty_interest.visibility = View.VISIBLE
            layout_overdue_date.findViewById<TextView>(R.id.tv_title)
                .setText(R.string.overdue_day)
            layout_overdue_date.findViewById<TextView>(R.id.tv_content).text =
                getString(R.string.link_day, detail.overdueDays.toInt())
            layout_penalty_interest.findViewById<TextView>(R.id.tv_title)
                .setText(R.string.penalty_interest)
            layout_penalty_interest.findViewById<TextView>(R.id.tv_content).text =
                detail.overdueAmount?.showRMB()
        } else {
            layout_overdue_date.visibility = View.GONE
            layout_penalty_interest.visibility = View.GONE
        }

        layout_coupon.findViewById<TextView>(R.id.tv_title)
            .setText(R.string.use_coupon)
        layout_coupon.findViewById<TextView>(R.id.tv_content).text =
            detail.useCouponDesc

        // Only the exact string "0" hides the plan entry. Any other value, including null, shows
        // it.
        if (detail?.isShowRepayPlan == ("0")) {
            item_repay_plan_list.visibility = View.GONE
        } else {
            item_repay_plan_list.visibility = View.VISIBLE
            // The listener is replaced on every call. It opens the plan for the whole loan by
            // apply id, not for the current term.
            item_repay_plan_list.clickWithTrigger {
                ActivityRouter.instance.openRepayPlan(
                    mActivity!!, mapOf(
                        "key_loan_apply_id" to loanApplyId
                    )
                )
            }
        }

        // Both arrow listeners are re-registered on each response. The term is clamped at 1 before
        // fetching, and the result comes back through showLoanDetail.
        leftArrow.clickWithTrigger{
            currentTerm -= 1
            if (currentTerm < 1){
                currentTerm = 1
            }
            (mPresenter as LoanDetailPresenter?)?.getLoanDetail(loanApplyId,currentTerm.toString())
        }

        // The term is clamped to loanTerm. For example, at 6 of 6 it stays 6 and the same term is
        // requested again.
        rightArrow.clickWithTrigger{
            currentTerm += 1
            if (currentTerm > loanTerm){
                currentTerm = loanTerm
            }
            (mPresenter as LoanDetailPresenter?)?.getLoanDetail(loanApplyId,currentTerm.toString())
        }

        // A null or empty contract list hides the agreement entry.
        val agreementList = detail.contractList
        if (agreementList == null || agreementList.isEmpty()) {
            item_loan_agreement.visibility = View.GONE
        } else {
            item_loan_agreement.visibility = View.VISIBLE

            // A single contract opens its URL directly. Several contracts are passed as a JSON
            // string to a list screen.
            if (detail.contractList?.size == 1) {
                item_loan_agreement?.clickWithTrigger {
                    ActivityRouter.instance.openFileDisplay(
                        this,
                        getString(R.string.loan_agreement),
                        detail.contractList!![0].agreementUrl
                    )
                }
            } else {
                item_loan_agreement?.clickWithTrigger {
                    ActivityRouter.instance.openLoanProtocol(
                        this, mapOf(
                            "key_loan_protocol_list" to Gson().toJson(detail.contractList)
                        )
                    )
                }
            }
        }
    }

}
