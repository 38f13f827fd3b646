/*
 * Binds paged loan history records to rows showing date, status, overdue days, amounts, term and
 * policy number. Each row is tagged with its LoanHistory so the inner ViewHolder's click handler
 * can find the record. Taps on status or overdue days toggle an overdue tip for status 9 loans,
 * and other taps open the loan overview. The overdue message is copied into each holder once, when
 * the holder is created.
 */
package com.telrilio.noah.modules.loan.list

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.adapter.PagedRecyclerAdapter
import com.telrilio.common.extensions.formatMoney
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.R
import com.telrilio.noah.entries.LoanHistory
import com.telrilio.noah.manager.ConfigManager
import com.telrilio.noah.modules.loan.overview.LoanOverviewActivity

class LoanListAdapter(context: Context) : PagedRecyclerAdapter<LoanHistory, LoanListAdapter.ViewHolder>(context) {

    /**
     * Copied into holders only at creation, so setOverdueMessage must be called before rows are
     * built for the text to reach them.
     */
    private var overdueMessage: String = ""

    init {
        clickDisabled = true
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, viewType: Int) {
        val info = getItem(position)

        holder.apply {
            // Tags on the row, status and delayDay views carry this record to onClick, which casts
            // v.tag back to LoanHistory.
            getItemView().tag = info
            // Holders are recycled, so a tip left open on a previous row is hidden again on every
            // bind.
            overdueTipContainer.visibility = View.GONE

            repaymentTime.text = info.applyDate
            status.text = info.repayStatusDesc
            status.setBackgroundResource(info.statusBg)
            status.tag = info

            delayDay.text = context.getString(R.string.link_day, info.overdueDays)
            delayDay.tag = info
            delayDay.visibility = if (info.isOverdueDay()) View.VISIBLE else View.GONE

            loanAmount.text = info.loanAmount
            loanPeriod.text = context.getString(R.string.link_period, info.loanTerm)
            repaymentAmount.text = info.planRepayAmount.formatMoney()
            // TextUtils.isEmpty treats null and empty alike, so the order row shows only when a
            // policy number is present.
            orderContainer.visibility = if (!TextUtils.isEmpty(info.policyNo)) View.VISIBLE else View.GONE
            orderNumber.text = info.policyNo
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflateLayout(R.layout.item_loan_list), viewType)

    fun setOverdueMessage(message: String) {
        overdueMessage = message
    }

    inner class ViewHolder(item: View, viewType: Int) : RecyclerAdapter.RecyclerViewHolder(item, viewType), View.OnClickListener {
        /**
         * Each !! makes holder creation throw if the layout lacks that view id.
         */
        val repaymentTime = item.findViewById<TextView>(R.id.repaymentTime)!!
        val status = item.findViewById<TextView>(R.id.status)!!
        val delayDay = item.findViewById<TextView>(R.id.delayDay)!!
        val loanAmount = item.findViewById<TextView>(R.id.loanAmount)!!
        val loanPeriod = item.findViewById<TextView>(R.id.loanPeriod)!!
        val repaymentAmount = item.findViewById<TextView>(R.id.repaymentAmount)!!
        private val overdueMessage = item.findViewById<TextView>(R.id.overdueMessage)!!
        val overdueTipContainer = item.findViewById<View>(R.id.overdueTipContainer)!!
        val orderNumber = item.findViewById<TextView>(R.id.orderNumber)!!
        val orderContainer = item.findViewById<View>(R.id.orderContainer)!!

        init {
            item.setOnClickListener(this)
            // The font is loaded from assets for every new holder.
            loanAmount.typeface = Typeface.createFromAsset(context.assets, ConfigManager.getFontPath())
            status.setOnClickListener(this)
            delayDay.setOnClickListener(this)
            overdueMessage.text = this@LoanListAdapter.overdueMessage
        }

        private fun toggleOverdueTip(info: LoanHistory) {
            // Only repayStatus 9 toggles. For example, with status 9 and the tip hidden, a tap
            // shows it and a second tap hides it; any other status leaves it unchanged.
            if (info.repayStatus != 9) return
            if (overdueTipContainer.visibility == View.VISIBLE) {
                overdueTipContainer.visibility = View.GONE
            } else {
                overdueTipContainer.visibility = View.VISIBLE
            }
        }

        override fun onClick(v: View) {
            // Clicks rejected by isFastClick are dropped before any tag is read.
            if (ClickUtils.isFastClick()) return
            val info = v.tag as LoanHistory

            when (v.id) {
                R.id.delayDay -> {
                    toggleOverdueTip(info)
                }
                R.id.status -> {
                    toggleOverdueTip(info)
                }
                else -> {
                    ActivityNavigator.from(context).apply {
                        setTarget(LoanOverviewActivity::class.java)
                        put("key_loan_apply_id", info.applyId)
                        put("key_loan_term", info.term)
                        start()
                    }

                }
            }
        }
    }
}
