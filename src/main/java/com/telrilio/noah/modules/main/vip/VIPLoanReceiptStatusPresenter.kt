/*
 * Presenter for a VIP loan receipt screen that sends three network requests, each from inside a
 * UserInfoManager.checkLogin callback, using the stored userId and uuid. Each response is split
 * three ways: a body with code "200", a body with another code, or no body. Each case maps to a
 * different view callback, and a stream error goes to toastError.
 */
package com.telrilio.noah.modules.main.vip

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

/**
 * 名称:VIPLoanReceiptStatusPresenter
 *
 */
class VIPLoanReceiptStatusPresenter(
    activity: RxAppCompatActivity,
    view: VIPLoanReceiptStatusContract.View
) : BasePresenter<VIPLoanReceiptStatusContract.View>(activity, view), VIPLoanReceiptStatusContract.Presenter {

    /**
     * Either branch reports through the same onStatusCode callback, so the view receives an error
     * code or an order status as one string and must tell them apart itself.
     */
    fun queryRightsResult() {
        UserInfoManager.checkLogin(activity!!) {
            val service = XCYPApi.getService(activity!!)
            val observable = service.vipRightsResult(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid)
            observable.execute(activity!!) {
                onNext {
                    if (it.hasBody) {
                        if (it.body!!.code != "200") {
                            view?.onStatusCode(it.body!!.code)
                        } else {
                            view?.onStatusCode(it.body!!.orderStatus)
                        }
                    } else {
                        // Appending an empty string turns a null message into the text "null"
                        // rather than passing null to toastFail.
                        view?.toastFail(it.message + "")
                    }
                }
                onError {
                    view?.toastError(it)
                }
            }
        }
    }

    /**
     * On success, payChannel is passed back with the URL so the view knows which channel the
     * payment link belongs to.
     */
    fun openRightsPay(cardTypeCn: String, payChannel: String) {
        UserInfoManager.checkLogin(activity!!) {
            val service = XCYPApi.getService(activity!!)
            val observable = service.openRightsPay(UserInfoManager.userInfo?.userId,
                    UserInfoManager.userInfo?.uuid, cardTypeCn, payChannel)
            observable.execute(activity!!) {
                onNext {
                    if (it.hasBody) {
                        if (it.body!!.code != "200") {
                            // The server's code and message both go to the view, so it can show
                            // the server text instead of a generic failure.
                            view?.onPayUrlFailed(it.body!!.code, it.body!!.message)
                        } else {
                            view?.onPayUrlReceived(payChannel, it.body!!.payUrl)
                        }
                    } else {
                        view?.toastFail(it.message + "")
                    }
                }
                onError {
                    view?.toastError(it)
                }
            }
        }
    }

    fun refreshUserInfo() {
        UserInfoManager.checkLogin(activity!!) {
            val service = XCYPApi.getService(activity!!)
            val userInfo = service.getUserInfo(UserInfoManager.userInfo?.userId,
                    UserInfoManager.userInfo?.uuid, "postqueryUserInfo", "android")
            userInfo.execute(activity!!) {
                onNext {
                    if (it.hasBody) {
                        // Saving comes before the view callback and the event post, so handlers of
                        // either one read the refreshed user info.
                        UserInfoManager.saveUserInfo(it.body!!)
                        view?.onUserInfoSaved()
                        EventBus.getDefault().post(AppEvent("type_user_info_update"))
                    } else {
                        view?.toastFail(it.message + "")
                    }
                }
                onError {
                    view?.toastError(it)
                }
            }
        }
    }

}
