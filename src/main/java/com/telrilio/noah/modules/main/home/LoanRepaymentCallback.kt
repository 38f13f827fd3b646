/*
 * Passes a product's monthly repayment and premium amounts, plus the product id this callback was
 * built with, to the view; failures either reload the account or show the message.
 */
package com.telrilio.noah.modules.main.home

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.http.AppResponseParser

class LoanRepaymentCallback internal constructor(
    private val presenter: HomePresenter,
    private val productId: String,
    context: Context
) : AppResponseParser<Loan>(context) {

    override fun onSuccess(result: Loan) {
        presenter.view.showRepaymentAll(result.monthRepaymentAmount, result.premiumAmount, productId)
    }

    override fun onError(error: HttpError) {
        // Code 700 reloads the account instead of showing the error.
        if (error.code == 700) {
            presenter.loadAccount(true)
        } else {
            presenter.view.showMessage(error.message)
        }
    }
}
