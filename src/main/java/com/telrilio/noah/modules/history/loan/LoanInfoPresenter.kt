/*
 * Fetches one page of loan records and hands it to the view. loadLoanInfo runs inside the block
 * given to UserInfoManager.checkLogin. It sends the user id, uuid, paging strings and fixed action
 * and platform strings, then forwards the result with the load-more flag.
 */
package com.telrilio.noah.modules.history.loan

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class LoanInfoPresenter constructor(activity: RxAppCompatActivity, view: LoanInfoContract.View) : BasePresenter<LoanInfoContract.View>(activity, view), LoanInfoContract.Presenter {


    fun loadLoanInfo(pageSize:String,pageNo:String,isLoadMore:Boolean) {
        UserInfoManager.checkLogin(activity!!) {
            XCYPApi.getService(activity!!).loanInfo(UserInfoManager.getUserInfo()?.userId,
                    UserInfoManager.getUserInfo()?.uuid,
                    pageSize,
                    pageNo,
                    "postqueryLoanInfo",
                    "android").execute(activity!!) {
                onNext {
                    // Every outcome calls showLoanInfo, with null when there is no body or on
                    // error, so the view always ends its refresh or load-more indicator.
                    if(it.hasBody){
                        view?.showLoanInfo(it.body!!,isLoadMore)
                    }else{
                        view?.showLoanInfo(null,isLoadMore)
                    }
                }
                onError {
                    view?.showLoanInfo(null,isLoadMore)
                    view?.toastError(it)

                }
            }
        }

    }
}
