/*
 * Requests loan history pages by POST with page number, size and the signed-in user's identifiers;
 * LoanListCallback pushes the result to the view.
 */
package com.telrilio.noah.modules.loan.list

import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.common.utils.http.rest.request.PostRequest
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

class LoanListPresenterImpl(
        val view: LoanListView
) : LoanListPresenter {
    /**
     * A null user makes the !! throw at construction.
     */
    private val user = UserManager.getInstance().getUser(view.context)!!

    override fun refresh(pageSize: Int) {
        view.showLoading(null, false)
        // Refresh always restarts at page 1 with loading shown; refresh(20) sends pageNo 1 and
        // pageSize 20 with refresh true.
        requestPage(1, pageSize, true)
    }

    override fun loadPage(page: Int, pageSize: Int) {
        // No loading indicator here, and refresh false marks this as a later page for the
        // callback.
        requestPage(page, pageSize, false)
    }

    private fun requestPage(pageNo: Int, pageSize: Int, refresh: Boolean) {
        RestClient.newPostRequest().apply {
            (this as PostRequest).apply {
                url(ApiUrls.queryLoanInfo())
                addParam("pageSize", pageSize)
                addParam("pageNo", pageNo)
                addParam("userId", user.userId)
                addParam("uuid", user.uuid)
            }
        }.enqueue(LoanListCallback(this, refresh, view.context))

    }
}
