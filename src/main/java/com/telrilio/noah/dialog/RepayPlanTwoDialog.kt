/*
 * Shows the same half-screen bottom-sheet repayment schedule as RepayPlanDialog, but without the
 * discount line or the original-charge column, and every row amount goes through showRMB. Missing
 * amounts leave their text empty and count as zero in the row total.
 */
package com.telrilio.noah.dialog

import android.annotation.SuppressLint
import android.app.Activity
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
 * 还款计划二弹窗
 */
class RepayPlanTwoDialog(private val activity: Activity, private val repayPlanModel: RepayPlanModel) : BaseDialog(activity, R.layout.dialog_repay_plan_two, R.style.BaseDialog_BottomInOut) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        val layoutParams = window?.attributes
        layoutParams?.width = ScreenUtils.getCurrentScreenWidth(activity)
        // Half the screen height by integer division at full width, pinned to the bottom. For
        // example, 2340 px gives 1170 px.
        layoutParams?.height = ScreenUtils.getCurrentScreenHeight(activity) / 2
        layoutParams?.gravity = Gravity.BOTTOM
        window?.attributes = layoutParams
    }

    override fun show() {
        super.show()
        findViewById<RecyclerView>(R.id.rv_repay_plan_list).layoutManager = LinearLayoutManager(activity)
        // Each show() installs a fresh adapter over repayPlanModel.planList.
        findViewById<RecyclerView>(R.id.rv_repay_plan_list).adapter = RepayPlanAdapter()
        findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            dismiss()
        }
    }

    inner class RepayPlanAdapter : BaseQuickAdapter<RepayPlan, BaseViewHolder>(R.layout.item_repay_plan_two_dialog, repayPlanModel.planList) {

        @SuppressLint("SetTextI18n", "SimpleDateFormat")
        override fun convert(helper: BaseViewHolder, item: RepayPlan) {
            val tvTerm = helper.getView<TextView>(R.id.tv_term)
            val tvDate = helper.getView<TextView>(R.id.tv_date)
            val tvTotal = helper.getView<TextView>(R.id.tv_total)
            val tvPrincipalInterest = helper.getView<TextView>(R.id.tv_principal_interest)
            val tvServiceCharge = helper.getView<TextView>(R.id.tv_service_charge)
            tvTerm.text = "${item.term}期"
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            // Each row reads a yyyy-MM-dd due date and shows it as MM/dd.
            val dateFormat2 = SimpleDateFormat("MM/dd")
            try {
                // A null date becomes an empty string that fails to parse; the catch swallows the
                // exception and tvDate keeps its previous text.
                val newDate = dateFormat.parse(item.planRepayDate ?: "")
                tvDate.text = dateFormat2.format(newDate ?: Date())
            } catch (e: Exception) {
            }
            // A null amount makes the safe call yield null, which TextView shows as empty.
            tvPrincipalInterest.text = item.principalInterestAmount?.showRMB()
            tvServiceCharge.text = item.otherAmount?.showRMB()
            // Nulls count as "0", so a null principal with otherAmount "15.5" totals 15.50 after
            // HALF_UP scaling to two places.
            val total = BigDecimal(item.principalInterestAmount ?: "0").add(BigDecimal(item.otherAmount ?: "0")).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            tvTotal.text = total.showRMB()
        }
    }
}
