/*
 * Fetches one term of a loan from the loan-detail endpoint and reports back to the view. It shows
 * a loading indicator and sends the application id, the term and the current user's id and uuid.
 * On either outcome it dismisses the indicator, then passes the error or the parsed LoanDetail to
 * the view.
 */
package com.telrilio.noah.modules.loan.overview

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.LoanDetail
import com.telrilio.noah.entries.User
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.manager.UserManager

class LoanOverviewPresenterImpl(private val mView: LoanOverviewView) : LoanOverviewPresenter {

    private val mUser: User

    init {
        // UserManager must return a user when the presenter is built; the !! throws otherwise,
        // before any request is sent.
        mUser = UserManager.getInstance().getUser(mView.context)!!
    }

    override fun loadDetail(applyId: String, term: String) {
        mView.showLoading(null, true)

        RestClient.request()
                .url(ApiUrls.queryLoanDetail())
                .addParam("applyId", applyId)
                .addParam("term", term)
                .addParam("userId", mUser.userId)
                .addParam("uuid", mUser.uuid)
                .execute(object : AppResponseParser<LoanDetail>(mView.context) {

                    override fun onError(error: HttpError) {
                        mView.dismissLoading(true)
                        mView.showError(error.message, true, error.code)
                    }

                    override fun onSuccess(result: LoanDetail) {
                        mView.dismissLoading(true)
                        mView.update(result)
                    }
                })
    }
}
