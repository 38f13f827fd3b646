/*
 * Runs the loan-submission requests for a view that implements LoanSubmitContract.View. Each
 * public method builds an XCYPApi call inside the callbacks passed to UserInfoManager.checkLogin
 * and ApplyManager.checkApplyId. Each call sends the cached user's userId and uuid along with the
 * apply id. The onNext and onError blocks of execute turn each result into view callbacks, toasts,
 * navigation to the main screen or a VIP dialog. Every call dereferences activity with !!, so a
 * null activity throws.
 */
package com.telrilio.noah.modules.loan

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.SubmitLoanVipDialog
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.AppConfigManager
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.umeng.UmengManager
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

class LoanSubmitPresenter(activity: RxAppCompatActivity, view: LoanSubmitContract.View) :
    BasePresenter<LoanSubmitContract.View>(activity, view), LoanSubmitContract.Presenter {

    /**
     * Sends the verification-center submit without a loading indicator; a successful response is
     * ignored, and only errors reach the view through toastError.
     */
    fun verifyCenterSubmit(applyId: String?) {
        UserInfoManager.checkLogin(activity!!) {
            ApplyManager.checkApplyId(activity!!, applyId) {
                XCYPApi.getService(activity!!)
                    .verifyCenterSubmit(
                        UserInfoManager.getUserInfo()?.userId,
                        UserInfoManager.getUserInfo()?.uuid,
                        applyId
                    ).execute(activity!!) {
                        onNext {}
                        onError {
                            view?.toastError(it)
                        }
                    }
            }
        }
    }

    /**
     * isLoanInit decides whether the returned SubmitLoanModel goes to showLoanInitSuccess or
     * showLoanSubmitSuccess, because both flows use the same applyLoanInit request.
     */
    fun applyLoanInit(applyId: String?, isLoanInit: Boolean) {
        UserInfoManager.checkLogin(activity!!) {
            ApplyManager.checkApplyId(activity!!, applyId) {
                view?.showLoading("")
                XCYPApi.getService(activity!!)
                    .applyLoanInit(
                        UserInfoManager.getUserInfo()?.userId,
                        UserInfoManager.getUserInfo()?.uuid,
                        applyId
                    ).execute(activity!!) {
                        onNext {
                            view?.hideLoading()
                            // Success is judged by hasBody here, so body!! relies on that check; a
                            // response without a body is reported with its message instead.
                            if (it.hasBody) {
                                if (isLoanInit) {
                                    view?.showLoanInitSuccess(it.body!!)
                                } else {
                                    view?.showLoanSubmitSuccess(it.body!!)
                                }
                            } else {
                                view?.toastFail(it.message + "")
                            }
                        }

                        onError {
                            view?.hideLoading()
                            it.printStackTrace()
                            // Appending an empty string gives toastFail a non-null String, so a
                            // null message shows as the text null.
                            view?.toastFail(it.message + "")
                        }
                    }
            }
        }
    }

    /**
     * Submits the chosen term, bank card and purpose; an accepted submit ends in openMain, either
     * directly or from either VIP dialog callback.
     */
    fun applyLoanSubmit(applyId: String?, loanTerm: String, bankCardId: String, loanPurpose: String) {
        UserInfoManager.checkLogin(activity!!) {
            ApplyManager.checkApplyId(activity!!, applyId) {
                view?.showLoading("")
                XCYPApi.getService(activity!!)
                    .applyLoanSubmit(
                        UserInfoManager.getUserInfo()?.userId,
                        UserInfoManager.getUserInfo()?.uuid,
                        applyId,
                        loanTerm,
                        bankCardId,
                        loanPurpose
                    ).execute(activity!!) {
                        onNext {
                            view?.hideLoading()
                            // Unlike applyLoanInit, success here is isOk rather than hasBody,
                            // since the response body is not read.
                            if (it.isOk()) {
                                UmengManager.onEvent(activity!!, "submit")
                                // The VIP dialog appears only when the channel supports VIP and
                                // the current user is not already VIP; otherwise navigation
                                // happens at once.
                                if (AppConfigManager.getInstance().isSupportVIPAndroidChannel(activity!!) && !UserInfoManager.isVIP()) {
                                    SubmitLoanVipDialog(activity!!, {
                                        ActivityRouter.openMain(activity!!)
                                        // Besides opening main, the first dialog callback posts an
                                        // AppEvent of type_goto_vip on the default EventBus and
                                        // logs its own analytics event.
                                        EventBus.getDefault().post(AppEvent("type_goto_vip"))
                                        UmengManager.onEvent(activity!!, "submit_loan_dialog_vip")
                                    }) {
                                        // The trailing lambda is the dialog's other callback,
                                        // which only returns to the main screen.
                                        ActivityRouter.openMain(activity!!)
                                    }.show()
                                } else {
                                    ActivityRouter.openMain(activity!!)
                                }
                            } else {
                                view?.toastFail(it.message + "")
                            }
                        }

                        onError {
                            view?.hideLoading()
                            view?.toastFail(it.message + "")
                        }
                    }
            }
        }
    }

}
