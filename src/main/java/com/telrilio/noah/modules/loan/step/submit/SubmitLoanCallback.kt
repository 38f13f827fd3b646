/*
 * Handles the loan confirmation response. A failure either sends the user to verification or shows
 * the error. Success opens the main screen as a fresh task, so the submit flow is no longer on the
 * back stack.
 */
package com.telrilio.noah.modules.loan.step.submit

import android.content.Context
import android.content.Intent
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.modules.main.MainActivity

class SubmitLoanCallback(private val presenter: SubmitLoanPresenterImpl, context: Context) : AppResponseParser<Loan>(context) {

    override fun onFailed(error: HttpError) {
        // The loading indicator shown by submitLoan is dismissed before either failure branch
        // runs.
        presenter.view.dismissLoading(true)
        // Code 900 sends the user to the verification center
        if (error.code == 900) {
            presenter.navigateToVerifyCenter(error.message!!)
        } else {
            // Any other code, for example a network failure code, is passed to the view together
            // with its message.
            presenter.view.showError(error.message, true, error.code)
        }
    }

    override fun onSuccess(result: Loan) {
        presenter.view.dismissLoading(true)
        with(ActivityNavigator.from(presenter.view.context)) {
            nextActivity(MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK clears the existing task before MainActivity
            // starts, so Back cannot return to this screen.
            nextActivityWithFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startCurrActivityInAnim()
            doNavigation()
        }
    }

}
