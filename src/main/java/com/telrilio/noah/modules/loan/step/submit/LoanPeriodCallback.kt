/*
 * Shows the monthly repayment returned after the user picks a new loan term, next to the term it
 * was requested for.
 */
package com.telrilio.noah.modules.loan.step.submit

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.http.AppResponseParser

/**
 * The chosen period is kept from the request because only the repayment amount is read from the
 * response.
 */
class LoanPeriodCallback(private val presenter: SubmitLoanPresenterImpl, private val period: String, context: Context) : AppResponseParser<Loan>(context) {

    /**
     * No loading indicator is dismissed here because changePeriod never shows one.
     */
    override fun onFailed(error: HttpError) {
        presenter.view.showError(error.message)
    }

    override fun onSuccess(result: Loan) {
        presenter.view.showMonthlyRepayment(result.monthRepaymentAmount, period)
    }
}
