/*
 * Writes the loan purpose picked in a dialog into the submit screen and marks the submit button as
 * selected.
 */
package com.telrilio.noah.modules.loan.step.submit

import com.telrilio.noah.entries.result.KeyValue
import com.telrilio.noah.ui.widget.dialog.SelectLoanUseDialog
import kotlinx.android.synthetic.main.activity_step_submit_loan.*

class LoanPurposeSelectListener(private val activity: SubmitLoanActivity) : SelectLoanUseDialog.OnSelectedUseListener {

    override fun onSelected(result: KeyValue) {
        // The row shows the readable value, while its tag keeps the key.
        activity.loanPurpose.setRightText(result.value)
        activity.loanPurpose.tag = result.key
        activity.submit.isSelected = true
    }

}
