/*
 * Shows amount items from a ManagerAmountPresenter in the layout's list with divider decoration.
 * The presenter is created in initNecessaryData and read in initViews, so initNecessaryData must
 * run first or the lateinit access throws.
 */
package com.telrilio.noah.modules.loan.step.amount

import android.os.Bundle
import com.telrilio.common.widget.recyclerview.decoration.ListDividerDecoration
import com.telrilio.noah.R
import com.telrilio.noah.modules.amount.ManagerAmountPresenter
import com.telrilio.noah.modules.amount.ManagerAmountPresenterImpl
import com.telrilio.noah.modules.amount.ManagerAmountView
import com.telrilio.noah.modules.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_update_amount.*

class AmountUpdateActivity : AppBaseActivity(), ManagerAmountView {

    private lateinit var mPresenter: ManagerAmountPresenter

    override fun initNecessaryData() {
        super.initNecessaryData()
        mPresenter = ManagerAmountPresenterImpl(this)
    }

    override fun initViews() {
        super.initViews()
        val adapter = AmountUpdateAdapter(this)
        // Items are loaded once, before the adapter is attached, and nothing here refreshes them
        // afterwards.
        adapter.replaceItems(mPresenter.getItems())
        list.addItemDecoration(ListDividerDecoration(this))
        list.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_amount)
    }
}
