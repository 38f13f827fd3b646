/*
 * Presenter for the home screen that turns user actions into API calls and sends each result back
 * to the view or on to another screen. Every method except loadHomeNotify first goes through
 * UserInfoManager.checkLogin, then calls XCYPApi with the stored userId and uuid. Each request
 * runs through execute, bound to the fragment, and answers in either onNext or onError. Where a
 * loading indicator is shown before a request, both branches hide it again. The fragment and its
 * activity must be non-null whenever a method runs, since both are force-unwrapped.
 */
package com.telrilio.noah.modules.main.home

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.UriUtils
import com.trello.rxlifecycle3.components.support.RxFragment

import java.util.HashMap

/**
 * Home Presenter
 */
class HomePresenter(fragment: RxFragment, view: HomeContract.View) : BasePresenter<HomeContract.View>(fragment, view), HomeContract.Presenter {

    /**
     * The view is always called, with the body when one is present and with null otherwise,
     * including on error, so showNotify must accept null as "nothing to show".
     */
    fun loadHomeNotify() {
        XCYPApi.getService(mFragment?.activity!!).homeNotify().execute(mFragment!!) {
            onNext {
                when(it.hasBody) {
                    true -> view?.showNotify(it.body!!)
                    else -> view?.showNotify(null)
                }
            }

            onError {
                view?.showNotify(null)
            }
        }
    }

    /**
     * Picks one of two views for the same model: showLoanStatus only when the body reports
     * hitBlackList as exactly true. A missing body, a null flag or a network error all fall back
     * to showLoanInfo.
     */
    fun checkBlackList(homeLoanModel: HomeLoanModel) {
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            XCYPApi.getService(mFragment?.activity!!).blackList(
                    UserInfoManager.userInfo?.userId,
                    UserInfoManager.userInfo?.uuid
            ).execute(mFragment!!) {
                onNext {
                    when(it.hasBody) {
                        true -> {
                            // Comparing with == true makes a null hitBlackList count as not
                            // listed.
                            when(it.body!!.hitBlackList == true) {
                                true -> view?.showLoanStatus(homeLoanModel)
                                else -> view?.showLoanInfo(homeLoanModel)
                            }
                        }

                        else -> view?.showLoanInfo(homeLoanModel)
                    }
                }

                onError {
                    view?.showLoanInfo(homeLoanModel)
                }
            }
        }
    }

    /**
     * userAuthProgress is never sent to the server and is only handed on to showMessage together
     * with the returned applyId.
     */
    fun applyLoan(loanAmount: String, loanTerm: String, loanChannel: String, selectTypes: String, userAuthProgress: String) {
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            view?.showLoading("")
            XCYPApi.getService(mFragment?.activity!!).applyLoan(
                    UserInfoManager.userInfo?.userId,
                    UserInfoManager.userInfo?.uuid,
                    loanAmount,
                    loanTerm,
                    loanChannel,
                    selectTypes
            ).execute(mFragment!!) {
                onNext {
                    view?.hideLoading()
                    // In Kotlin, it.message + "" turns a null message into the text "null", so
                    // showError always gets a String.
                    when(it.hasBody) {
                        // A null applyId becomes an empty string, so showMessage never receives
                        // null.
                        true -> view?.showMessage(it.body!!.applyId ?: "", userAuthProgress)
                        else -> view?.showError(it.message + "")
                    }
                }

                onError {
                    view?.hideLoading()
                    view?.showError(it.message + "")
                }
            }
        }
    }

    fun changeLoanStatus(applyId: String?, loanStatus: String?) {
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            // The request is built inside the checkApplyId callback, which itself runs inside the
            // login check.
            ApplyManager.checkApplyId(mFragment?.activity!!, applyId) {
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!).changeLoanStatus(
                    UserInfoManager.userInfo?.userId,
                    UserInfoManager.userInfo?.uuid,
                    applyId,
                    loanStatus
                ).execute(mFragment!!) {
                    onNext {
                        view?.hideLoading()
                        // Success is judged by isOk rather than hasBody, since this call needs no
                        // body. On success the view is told showLoading2.
                        when(it.isOk()) {
                            true -> view?.showLoading2()
                            else -> view?.toastFail(it.message + "")
                        }
                    }

                    onError {
                        view?.hideLoading()
                        // Thrown errors go to toastError with the throwable itself, while server
                        // failures go to toastFail with the message text.
                        view?.toastError(it)
                    }
                }
            }
        }
    }

    fun queryRejectionOrderInfo(applyId: String?) {
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            view?.showLoading("")
            XCYPApi.getService(mFragment?.activity!!).rejectionQueryOrderInfo(
                UserInfoManager.userInfo?.userId,
                UserInfoManager.userInfo?.uuid,
                applyId
            ).execute(mFragment!!) {
                onNext {
                    view?.hideLoading()
                    when(it.hasBody) {
                        true -> {
                            // The response body wraps a second body. Both are force-unwrapped, so
                            // a missing inner body throws here.
                            val rejectionInfo = it.body!!.body!!

                            // channelApplyStatus chooses the next screen. An unmatched status, or
                            // INIT with any stage besides ADDITION and PRE_BIND, only hides the
                            // loading indicator.
                            when(rejectionInfo.channelApplyStatus) {
                                "PASS" -> {
                                    // The credit amount and end time are joined to the success
                                    // page address by UriUtils.getUrlAppendMap under the keys
                                    // amount and date.
                                    val paramMap = HashMap<String, String>().apply {
                                        put("amount", rejectionInfo.creditAmount)
                                        put("date", rejectionInfo.creditEndTime)
                                    }
                                    val newSuccessUrl = UriUtils.getUrlAppendMap("https://loan.example/#/success", paramMap)
                                    ActivityRouter.openBridgeWeb(mFragment?.activity!!, newSuccessUrl,
                                            null, rejectionInfo.appDownUrl, false)
                                }

                                "INIT" -> {
                                    when(rejectionInfo.applyStage) {
                                        "ADDITION" -> {
                                            // applyId is passed under key_channel_loan_apply_id so
                                            // the verify screen can continue the same application.
                                            ActivityRouter.openPersonInfoVerify(mFragment?.activity!!, mapOf("key_channel_loan_apply_id" to applyId))
                                        }

                                        "PRE_BIND" -> {
                                            // Only the bind-card page gets the applyId. The
                                            // success, fail and processing pages get appDownUrl
                                            // instead.
                                            ActivityRouter.openBridgeWeb(mFragment?.activity!!, "https://loan.example/#/bindCard", applyId, null, false)
                                        }
                                    }
                                }

                                "REJECT" -> {
                                    ActivityRouter.openBridgeWeb(mFragment?.activity!!, "https://loan.example/#/fail",
                                            null, rejectionInfo.appDownUrl, false)
                                }

                                "PROCESSING" -> {
                                    ActivityRouter.openBridgeWeb(mFragment?.activity!!, "https://loan.example/#/processing",
                                            null, rejectionInfo.appDownUrl, false)
                                }
                            }
                        }

                        else -> view?.toastFail(it.message + "")
                    }
                }

                onError {
                    view?.hideLoading()
                    view?.toastError(it)
                }
            }
        }
    }
}
