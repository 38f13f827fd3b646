/*
 * Sends the repay screen's repayment and payment-order requests. Each method first runs gated
 * checks: login, plus apply or repay id where needed. It then shows loading, calls XCYPApi, and
 * hides loading on both the success and error callbacks. A confirmed repayment closes the
 * activity. Pay-order responses are parsed from JSON into JuHeModel and passed to the view with
 * the pay type, and failures become toasts. activity and view come from BasePresenter, and each
 * activity!! throws if it is null.
 */
package com.telrilio.noah.modules.repay

import com.google.gson.Gson
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.response.model.JuHeModel
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class PayWayChoosePresenter(activity: RxAppCompatActivity, view: PayWayChooseContract.View) : BasePresenter<PayWayChooseContract.View>(activity, view),
        PayWayChooseContract.Presenter {

    /**
     * The request runs only if login, order id and project id checks all reach their innermost
     * callback.
     */
    fun confirmRepayment(orderId: String?, projectId: String?) {
        UserInfoManager.checkLogin(activity!!) {
            ApplyManager.checkApplyId(activity!!, orderId) {
                ApplyManager.checkRepayId(activity!!, projectId) {

                    // Loading starts only after the checks pass, so only onNext and onError need
                    // to hide it.
                    view?.showLoading("")
                    XCYPApi.getService(activity!!).confirmRepayment(
                            UserInfoManager.getUserInfo()?.userId,
                            UserInfoManager.getUserInfo()?.uuid,
                            orderId, projectId, "1").execute(activity!!) {
                        onNext {
                            view?.hideLoading()
                            // A successful response carries no data to use; the screen is simply
                            // finished.
                            if (it.isOk()) {
                                activity?.finish()
                            } else {
                                // Appending "" yields a non-null String for the toast even when
                                // message is null.
                                view?.toastFail(it.message + "")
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
    }


    /**
     * Unlike confirmRepayment, this skips the apply id check and sends an amount along with the
     * pay type.
     */
    fun confirmPayOrder(projectId: String?, amount: String, commonPayType: String) {

        UserInfoManager.checkLogin(activity!!) {
            ApplyManager.checkRepayId(activity!!, projectId) {
                view?.showLoading("")
                XCYPApi.getService(activity!!).confirmPayOrder(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid,
                        amount,
                        projectId,
                        commonPayType).execute(activity!!) {
                    onNext {
                        view?.hideLoading()
                        // The body is a JSON string. Gson returns null for empty input, and
                        // malformed JSON throws. Any exception from showPayInfo lands in the same
                        // catch, so all three cases show one error toast.
                        if (it.hasBody) {
                            try {
                                val result = Gson().fromJson(it.body, JuHeModel::class.java)
                                if (result != null) {
                                    view?.showPayInfo(result, commonPayType)
                                } else {
                                    view?.toastFail("获取数据出错")
                                }
                            } catch (e: Exception) {
                                view?.toastFail("获取数据出错")
                            }

                        } else {
                            // With no body, the server's message is shown instead.
                            view?.toastFail(it.message + "")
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

    /**
     * Only login is checked here, with no repay id check and no amount. The response is handled
     * exactly as in confirmPayOrder.
     */
    fun specialPayOrder(projectId: String?, commonPayType: String) {
        UserInfoManager.checkLogin(activity!!) {

            view?.showLoading("")
            XCYPApi.getService(activity!!).specialPayOrder(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid,
                    projectId,
                    commonPayType).execute(activity!!) {
                onNext {
                    view?.hideLoading()
                    if (it.hasBody) {
                        try {
                            val result = Gson().fromJson(it.body, JuHeModel::class.java)
                            if (result != null) {
                                view?.showPayInfo(result, commonPayType)
                            } else {
                                view?.toastFail("获取数据出错")
                            }
                        } catch (e: Exception) {
                            view?.toastFail("获取数据出错")
                        }

                    } else {
                        view?.toastFail(it.message + "")
                    }
                }
                // Network or execution errors are passed to the view as they are, after loading is
                // hidden.
                onError {
                    view?.hideLoading()
                    view?.toastError(it)
                }
            }
        }
    }
}
