/*
 * Handles the response to submitting the loan. An error closes loading and shows the message with
 * its code; success ignores the returned string and opens SubmitLoanActivity with the apply id.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import android.content.Context
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.modules.loan.step.submit.SubmitLoanActivity
import com.telrilio.noah.http.AppResponseParser

/**
 * 提交贷款返回值
 */
class SubmitLoanCallback(private val presenter: VerifyIndexPresenter, private val applyId: String?, context: Context) : AppResponseParser<String>(context) {
    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: String?) {
        presenter.view.dismissLoading(true)

        val navigator = ActivityNavigator.from(presenter.view.context)
        navigator.to(SubmitLoanActivity::class.java)
        // The same extra key VerifyCenterActivity reads, so the next screen receives the same
        // apply id.
        navigator.putExtra("key_loan_apply_id", applyId)
        navigator.start()
    }
}
