/*
 * Loads one loan's detail for the loan-detail view: the request is sent from inside the callbacks
 * of the login and apply-id checks, and each outcome hides the loading indicator and gives the
 * view either the response body or null.
 */
package com.telrilio.noah.modules.history.loan

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class LoanDetailPresenter(activity: RxAppCompatActivity, view: LoanDetailContract.View) : BasePresenter<LoanDetailContract.View>(activity, view), LoanDetailContract.Presenter {


    /**
     * applyId may be null and goes to ApplyManager.checkApplyId before the request; term is sent
     * unchanged.
     */
    fun getLoanDetail(applyId: String?, term: String) {
        UserInfoManager.checkLogin(activity!!) {
            ApplyManager.checkApplyId(activity!!, applyId) {
                view?.showLoading("")
                XCYPApi.getService(activity!!).loanDetail(
                        UserInfoManager.getUserInfo()?.userId,
                        UserInfoManager.getUserInfo()?.uuid,
                        applyId,
                        term,
                        "postqueryLoanDetail",
                        "android")
                        .execute(activity!!) {
                            onNext {
                                view?.hideLoading()
                                // A response without a body is shown as null, so the view still
                                // receives a result.
                                if (it.hasBody) {
                                    view?.showLoanDetail(it.body!!)
                                } else {
                                    view?.showLoanDetail(null)
                                }
                            }
                            // On failure the view first gets null, then the error toast.
                            onError {it ->
                                view?.hideLoading()
                                view?.showLoanDetail(null)
                                view?.toastError(it)
                            }
                        }
            }
        }
    }

}
