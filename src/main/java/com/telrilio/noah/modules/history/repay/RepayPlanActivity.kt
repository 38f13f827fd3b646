/*
 * Shows the repayment schedule for one loan application. initView reads the application id,
 * installs a row adapter and asks the presenter to load the plan. The presenter answers through
 * showRepayPlan, which replaces every row. When the model carries a description of other amounts,
 * showRepayPlan also turns the `others` view into a help button that opens a popup with that text.
 * A null model leaves an empty list.
 */
package com.telrilio.noah.modules.history.repay

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.extend.showRMB
import com.telrilio.noah.network.response.model.RepayPlan
import com.telrilio.noah.network.response.model.RepayPlanModel
import com.telrilio.noah.utils.UnitUtils
import com.telrilio.noah.view.CustomPopWindow
import kotlinx.android.synthetic.main.activity_repay_plan.*

/**
 * 我的借款--还款计划
 */
class RepayPlanActivity : BaseAppCompatActivity<BasePresenter<RepayPlanContract.View>, RepayPlanContract.View>(), RepayPlanContract.View {
    // Empty when the intent extra is absent. It is passed to the presenter as it is.
    private var applyId: String = ""
    private lateinit var mAdapter: BaseQuickAdapter<RepayPlan, BaseViewHolder>

    override fun getLayoutID(): Int {
        return R.layout.activity_repay_plan
    }

    override fun initPresenter(): BasePresenter<RepayPlanContract.View>? {
        return createPresenter()
    }

    protected fun createPresenter(): RepayPlanPresenter = RepayPlanPresenter(this, this)

    override fun initView() {
        applyId = intent.getStringExtra("key_loan_apply_id") ?: ""

        // Each row fills period, amount, interest and others with the term label, the
        // principal-plus-interest amount, the other amount and the planned repay date, in that
        // order. A null amount leaves its text null.
        mAdapter = object : BaseQuickAdapter<RepayPlan, BaseViewHolder>(R.layout.item_repay_plan) {
            override fun convert(helper: BaseViewHolder, item: RepayPlan) {
                helper.setText(R.id.period, item.showTerm)
                helper.setText(R.id.amount, item.principalInterestAmount?.showRMB())
                helper.setText(R.id.interest, item.otherAmount?.showRMB())
                helper.setText(R.id.others, item.planRepayDate)
            }
        }
        rv_list.adapter = mAdapter

        // Casting to a nullable type means a null mPresenter simply skips loading.
        val presenter = mPresenter as RepayPlanPresenter?
        presenter?.loadRepayPlan(applyId)
    }

    @SuppressLint("InflateParams")
    override fun showRepayPlan(model: RepayPlanModel?) {
        // The rows are cleared even for a null model. An error or empty response therefore shows
        // an empty schedule instead of stale rows.
        mAdapter.data.clear()
        if (model?.planList?.isNotEmpty() == true) {
            mAdapter.data.addAll(model.planList!!)
        }
        mAdapter.notifyDataSetChanged()

        if (model?.otherAmountDesc.isNullOrEmpty().not()) {
            others.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_help, 0)
            others.clickWithTrigger {
                val pop = LayoutInflater.from(this).inflate(R.layout.pop_loan_status_normal_repayment_tip, null)
                val helpView = pop.findViewById<TextView>(R.id.text)
                // Turns literal backslash-n sequences in the server text into real line breaks.
                helpView.text = model?.otherAmountDesc?.replace("\\n", "\n")

                val popupWindow = CustomPopWindow.Builder(this).setContentView(pop).build()
                // Moves the popup left by its own width, less 21 dp. For example, a 300 px popup
                // at 3x density (where 21 dp is 63 px) gives offX = -237. offY lifts it 5 dp.
                val offX = -popupWindow.width + UnitUtils.dp2px(mActivity!!, 21f)
                val offY = -UnitUtils.dp2px(mActivity!!, 5f)
                popupWindow.showAsDropDown(it, offX, offY, Gravity.END)
            }
        }
    }

}
