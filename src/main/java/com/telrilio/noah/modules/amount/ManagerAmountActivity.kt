/*
 * Shows a fixed list of items in a RecyclerView. The presenter is built in initNecessaryData and
 * supplies the items, and initViews hands them to an adapter whose row taps go to
 * ManagerAmountItemListener.
 */
package com.telrilio.noah.modules.amount

import android.os.Bundle
import com.telrilio.common.widget.recyclerview.decoration.ListDividerDecoration
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_manager_amount.*

class ManagerAmountActivity : AppBaseActivity(), ManagerAmountView {

    // Assigned in initNecessaryData and read in initViews, so that hook must run first or the
    // lateinit access throws.
    private lateinit var presenter: ManagerAmountPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manager_amount)

    }

    override fun initNecessaryData() {
        super.initNecessaryData()
        presenter = ManagerAmountPresenterImpl(this)
    }

    override fun initViews() {
        super.initViews()
        val adapter = ManagerAmountAdapter(this)
        adapter.setItemClickListener(ManagerAmountItemListener(this))
        adapter.replaceItems(presenter.getItems())
        list.addItemDecoration(ListDividerDecoration(this))
        list.adapter = adapter
    }
}
