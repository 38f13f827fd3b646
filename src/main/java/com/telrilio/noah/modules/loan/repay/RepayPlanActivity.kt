/*
 * Shows the repayment schedule of one loan application. onCreate sets the layout, creates
 * RepayPlanPresenterImpl and asks it to load the plan for applyId. The presenter answers through
 * showPlan, which hands the current term and the plan list to RepayPlanAdapter and stores the
 * other-amount description as the tag of the others view. Tapping that view opens a popup with the
 * stored text.
 */
package com.telrilio.noah.modules.loan.repay

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.telrilio.common.extensions.inflateView
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.DensityUtil
import com.telrilio.noah.R
import com.telrilio.noah.entries.RepayPlanContainer
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.ui.widget.CustomPopup

class RepayPlanActivity : AppBaseActivity(), RepayPlanView, View.OnClickListener {
    private lateinit var presenter: RepayPlanPresenter
    /**
     * Passed to loadPlan as it stands when onCreate runs, and stays empty until initNecessaryData
     * assigns it.
     */
    private var applyId: String = ""

    private lateinit var adapter: RepayPlanAdapter

    override fun initViews() {
        super.initViews()
        val contentView = this.findViewById<View>(R.id.others)
        contentView.setOnClickListener(this)
        this.adapter = RepayPlanAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.adapter = adapter
    }

    private fun showPopTip(anchor: View) {
        // The tag holds the description of the other amounts, set once the plan is loaded
        if (this.findViewById<TextView>(R.id.others).tag == null) {
            return
        }
        val contentView = inflateView(this, R.layout.pop_loan_status_normal_repayment_tip)
        contentView.findViewById<TextView>(R.id.text).text = this.findViewById<TextView>(R.id.others).tag as String
        val builder = CustomPopup.PopupBuilder(this@RepayPlanActivity.context)
        builder.setContentView(contentView)
        val popupWindow = builder.build()
        // The x offset moves the popup left by its own width and then back by 21dp, and the y
        // offset is -5dp, both relative to the anchor with END gravity.
        popupWindow.show(anchor, -popupWindow.width + DensityUtil.dp2px(21f), -DensityUtil.dp2px(5f), Gravity.END)
    }

    override fun showPlan(data: RepayPlanContainer) {
        // The term is set before the items, so the rows bound after replaceItems already use the
        // new term.
        this.adapter.setCurrentTerm(data.currentTerm)
        this.adapter.replaceItems(data.planList)
        findViewById<TextView>(R.id.others).tag = data.otherAmountDesc
    }

    override fun onClick(v: View) {
        // Taps that ClickUtils.isFastClick flags are dropped without opening the popup.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.others -> showPopTip(v)
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_repay_plan)
        presenter = RepayPlanPresenterImpl(this)
        presenter.loadPlan(applyId)
    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        applyId = intent.getStringExtra("key_loan_apply_id")
    }

}
