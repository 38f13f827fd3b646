/*
 * Binds each RepayPlan to a row that shows its term label and its principal, interest and other
 * amounts formatted as money. All four views of a row are enabled only when the plan's term is at
 * most currentTerm. For example, with currentTerm 3, the rows for terms 1 to 3 are enabled and
 * term 4 is disabled. Changing currentTerm rebinds every row.
 */
package com.telrilio.noah.modules.loan.repay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.noah.R
import com.telrilio.noah.entries.RepayPlan

class RepayPlanAdapter(context: Context) : RecyclerAdapter<RepayPlan, RepayPlanAdapter.ViewHolder>(context) {
    private var currentTerm: Int = 0

    fun setCurrentTerm(currentTerm: Int) {
        this.currentTerm = currentTerm
        // Rows already on screen keep an enabled state computed from the old term, so all of them
        // must be rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, type: Int) {
        val repayPlan = getItem(position)
        holder.periodView.text = repayPlan.showTerm
        holder.periodView.isEnabled = currentTerm >= repayPlan.term

        holder.amountView.text = repayPlan.principalAmount.formatMoney()
        holder.amountView.isEnabled = currentTerm >= repayPlan.term

        holder.interestView.text = repayPlan.interestAmount.formatMoney()
        holder.interestView.isEnabled = currentTerm >= repayPlan.term

        holder.otherView.text = repayPlan.otherAmount.formatMoney()
        holder.otherView.isEnabled = currentTerm >= repayPlan.term
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflateLayout(R.layout.item_loan_plan)
        return ViewHolder(view, viewType)
    }

    inner class ViewHolder(item: View, viewType: Int) : RecyclerAdapter.RecyclerViewHolder(item, viewType) {
        val periodView: TextView
        val amountView: TextView
        val interestView: TextView
        val otherView: TextView

        /**
         * Each id must exist in item_loan_plan, because a missing one makes the !! throw when the
         * holder is created.
         */
        init {
            periodView = item.findViewById<TextView>(R.id.period)!!
            amountView = item.findViewById<TextView>(R.id.amount)!!
            interestView = item.findViewById<TextView>(R.id.interest)!!
            otherView = item.findViewById<TextView>(R.id.others)!!
        }

    }
}
