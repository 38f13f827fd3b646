/*
 * Reacts to a loan term choice by showing the chosen count on the screen and asking the presenter
 * to price the new term.
 */
package com.telrilio.noah.modules.loan.step.submit

import com.telrilio.common.entries.IUnitSelect
import com.telrilio.common.widget.select.unit.UnitSelector
import com.telrilio.noah.R
import com.telrilio.noah.entries.result.KeyValue
import kotlinx.android.synthetic.main.activity_step_submit_loan.*

class PeriodCountSelectListener(private val activity: SubmitLoanActivity) : UnitSelector.OptionSelectListener<KeyValue> {

    override fun onOptionSelected(value: KeyValue) {
        // Formats the option's display value through the link_period string resource.
        activity.periodCount.text = activity.getString(R.string.link_period, value.value)
        // The option key, not its display value, is sent as the loan term; the result arrives
        // through LoanPeriodCallback.
        activity.mPresenter.changePeriod(activity.mApplyId, value.key!!)
    }


}
