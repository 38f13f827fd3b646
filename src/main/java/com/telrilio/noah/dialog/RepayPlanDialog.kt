/*
 * Shows a repayment schedule as a bottom sheet half the screen tall, with a discount line, a close
 * icon and one row per RepayPlan in the model. Each row shows the term, the due date as month/day,
 * principal with interest, the current service charge, the original charge struck through, and a
 * total rounded to cents.
 */
package com.telrilio.noah.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Paint
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.network.response.model.RepayPlan
import com.telrilio.noah.network.response.model.RepayPlanModel
import com.telrilio.noah.utils.ScreenUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 还款计划弹窗
 */
class RepayPlanDialog(private val activity: Activity, private val repayPlanModel: RepayPlanModel) : BaseDialog(activity, R.layout.dialog_repay_plan, R.style.BaseDialog_BottomInOut) {


    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        val layoutParams = window?.attributes
        layoutParams?.width = ScreenUtils.getCurrentScreenWidth(activity)
        // Integer division: a 2340 px tall screen gives a 1170 px window, and an odd height drops
        // the half pixel.
        layoutParams?.height = ScreenUtils.getCurrentScreenHeight(activity) / 2
        layoutParams?.gravity = Gravity.BOTTOM
        // The attributes are written back so the new width, height and gravity take effect on the
        // window.
        window?.attributes = layoutParams
    }

    @SuppressLint("SetTextI18n")
    override fun show() {
        super.show()
        // The discount amount is shown raw with a ¥ prefix, unlike the total, which goes through
        // showRMB.
        findViewById<TextView>(R.id.tv_discount_amount).text = "¥${repayPlanModel.disCountAmount}"
        findViewById<RecyclerView>(R.id.rv_repay_plan_list).layoutManager = LinearLayoutManager(activity)
        // Each show() builds a fresh adapter over whatever planList holds at that moment.
        findViewById<RecyclerView>(R.id.rv_repay_plan_list).adapter = RepayPlanAdapter()
        findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            dismiss()
        }
    }

    inner class RepayPlanAdapter : BaseQuickAdapter<RepayPlan, BaseViewHolder>(R.layout.item_repay_plan_dialog, repayPlanModel.planList) {

        @SuppressLint("SetTextI18n", "SimpleDateFormat")
        override fun convert(helper: BaseViewHolder, item: RepayPlan) {
            val tvTerm = helper.getView<TextView>(R.id.tv_term)
            val tvDate = helper.getView<TextView>(R.id.tv_date)
            val tvTotal = helper.getView<TextView>(R.id.tv_total)
            val tvPrincipalInterest = helper.getView<TextView>(R.id.tv_principal_interest)
            val tvOriginCharge = helper.getView<TextView>(R.id.tv_origin_charge)
            val tvServiceCharge = helper.getView<TextView>(R.id.tv_service_charge)
            tvTerm.text = "${item.term}期"
            // New formatters are created for every row; the due date is read as yyyy-MM-dd and
            // only MM/dd is shown.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val dateFormat2 = SimpleDateFormat("MM/dd")
            try {
                // If planRepayDate is null, the empty string fails to parse, the catch swallows
                // the exception and tvDate keeps the text it already had.
                val newDate = dateFormat.parse(item.planRepayDate ?: "")
                tvDate.text = dateFormat2.format(newDate ?: Date())
            } catch (e: Exception) {
            }
            tvPrincipalInterest.text = "¥${item.principalInterestAmount}"
            tvServiceCharge.text = "¥${item.otherAmount}"
            tvOriginCharge.text = "¥${item.orginOtherAmount}"
            // OR-ing the flag keeps the other paint flags and changes nothing when a recycled row
            // already has strikethrough.
            tvOriginCharge.paintFlags = tvOriginCharge.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // Only principalInterestAmount and otherAmount are summed, and the original charge is
            // left out. For example, 1000.5 plus 20.255 is 1020.755, which rounds half up to
            // 1020.76.
            val total = BigDecimal(item.principalInterestAmount).add(BigDecimal(item.otherAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            tvTotal.text = total.showRMB()
        }
    }
}
