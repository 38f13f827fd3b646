/*
 * Handles the response to a loan application. Success opens VerifyCenterActivity with the returned
 * apply id. Error 700 reloads the account, and other errors are shown.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.modules.loan.step.verified.index.VerifyCenterActivity

class LoanApplyCallback(private val presenter: HomePresenter, context: Context) : AppResponseParser<Loan>(context) {
    override fun onError(error: HttpError) {
        if (error.code == 700) {
            presenter.loadAccount(true)
            return
        }
        presenter.view.setLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(loan: Loan?) {
        presenter.view.setLoading(true)
        val nav = ActivityNavigator.from(presenter.view.context)
        nav.setTarget(VerifyCenterActivity::class.java)
        // If the loan is null, the value put under key_loan_apply_id is null and the activity is
        // still started.
        nav.putExtra("key_loan_apply_id", loan?.applyId)
        nav.start()
    }
}
