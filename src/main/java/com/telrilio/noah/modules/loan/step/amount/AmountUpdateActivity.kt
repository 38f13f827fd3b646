package com.telrilio.noah.modules.loan.step.amount

import android.os.Bundle
import com.telrilio.common.widget.recyclerview.decoration.ListDividerDecoration
import com.telrilio.noah.R
import com.telrilio.noah.modules.amount.ManagerAmountContract
import com.telrilio.noah.modules.amount.ManagerAmountPresenterImpl
import com.telrilio.noah.modules.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_update_amount.*

class AmountUpdateActivity : AppBaseActivity(), ManagerAmountContract.View {

    private lateinit var mPresenter: ManagerAmountContract.Presenter

    override fun initNecessaryData() {
        super.initNecessaryData()
        // initViews reads mPresenter through getItems(), so it must be assigned before initViews
        // runs. Otherwise the lateinit access throws.
        mPresenter = ManagerAmountPresenterImpl(this)
    }

    override fun initViews() {
        super.initViews()
        val adapter = AmountUpdateAdapter(this)
        adapter.replaceItems(mPresenter.getItems())
        list.a(ListDividerDecoration(this))
        list.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_amount)
    }
}
