/*
 * Loads a repayment plan for the view. The request is sent from inside the callback of the login
 * check, nested within the callback of the application-id check. Every request outcome ends in
 * exactly one showRepayPlan call. That call gets the body on success, or null when the response
 * has no body or the request fails.
 */
package com.telrilio.noah.modules.history.repay

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * 还款计划 Presenter
 */
class RepayPlanPresenter(activity: RxAppCompatActivity, view: RepayPlanContract.View)
    : BasePresenter<RepayPlanContract.View>(activity, view), RepayPlanContract.Presenter {

    fun loadRepayPlan(applyId: String?) {
        UserInfoManager.checkLogin(activity!!) {
            ApplyManager.checkApplyId(activity!!, applyId) {
                // Sends the current user's id and uuid together with the application id and two
                // fixed strings.
                val observable = XCYPApi.getService(activity!!)
                        .repayPlan(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid, applyId, "postqueryRepayPlan", "android")
                observable.execute(activity!!) {
                    onNext {
                        if (it.hasBody) {
                            view?.showRepayPlan(it.body!!)
                        } else view?.showRepayPlan(null)
                    }
                    onError {
                        // Passing null first clears the list, and the error toast is shown after
                        // that.
                        view?.showRepayPlan(null)
                        view?.toastError(it)
                    }
                }
            }
        }
    }
}
