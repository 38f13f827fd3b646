/*
 * Presenter for the VIP screen. Each public method builds a request through XCYPApi with the
 * stored user's userId and uuid, runs it with execute bound to the fragment, and sends the result
 * to the view. Four methods first call UserInfoManager.checkLogin and build the request only
 * inside its callback; loadVipImage sends its request directly. A response with a body reaches a
 * view display method, one without a body shows toastFail, and a stream error goes to toastError.
 */
package com.telrilio.noah.modules.main.vip

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxFragment
import org.greenrobot.eventbus.EventBus

/**
 * View calls use ?., so each one is skipped when the view is null.
 */
class VIPPresenter(fragment: RxFragment, view: VIPContract.View) : BasePresenter<VIPContract.View>(fragment, view), VIPContract.Presenter {

    /**
     * 重新获取用户信息
     * @param loading Boolean
     * onNext {@link UserInfoModel}
     */
    fun loadUserInfo(loading: Boolean) {
        // Everything runs inside the checkLogin callback, so no request is made unless that
        // callback is invoked; the !! throws if the fragment or its activity is null at call time.
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            val observable = XCYPApi
                    .getService(mFragment?.activity!!)
                    .getUserInfo(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid, "postqueryUserInfo", "android")
            // The fragment is passed to execute with !!, so a null fragment throws here rather
            // than skipping the request.
            observable.execute(mFragment!!) {
                onNext {
                    if (it.hasBody) {
                        // The body is saved before the AppEvent is posted, so subscribers to
                        // "type_user_info_update" that read UserInfoManager get the new data;
                        // loading is only forwarded to setRightsLoading.
                        UserInfoManager.saveUserInfo(it.body!!)
                        view?.setRightsLoading(loading)
                        EventBus.getDefault().post(AppEvent("type_user_info_update"))
                    } else {
                        // Appending "" turns a null message into the text "null" instead of
                        // passing null.
                        view?.toastFail(it.message + "")
                    }
                }
                onError { view?.toastError(it) }
            }
        }
    }

    /**
     * 查询支付结果
     * onNext {@link VIPPayResultModel}
     */
    fun queryPayResult() {
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            val observable = XCYPApi
                    .getService(mFragment?.activity!!)
                    .vipPayResult(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid)
            observable.execute(mFragment!!) {
                onNext {
                    if (it.hasBody) {
                        // A code other than "200" is itself shown as the status, otherwise
                        // orderStatus is: code "500" gives showPayStatus("500"), while code "200"
                        // shows the order status.
                        if (it.body!!.code != "200") {
                            view?.showPayStatus(it.body!!.code)
                        } else {
                            view?.showPayStatus(it.body!!.orderStatus)
                        }
                    } else {
                        view?.toastFail(it.message + "")
                    }
                }
                onError { view?.toastError(it) }
            }
        }
    }

    /**
     * 查询用户权益
     * @param refresh Boolean
     * @param loading Boolean
     * onNext {@link VIPUserBenefitModel}
     */
    fun loadUserBenefit(refresh: Boolean, loading: Boolean) {
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            val observable = XCYPApi
                    .getService(mFragment?.activity!!)
                    .vipUserBenefit(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid)
            observable.execute(mFragment!!) {
                onNext {
                    if (it.hasBody) {
                        // refresh and loading are passed through unchanged for the view to use.
                        view?.showUserBenefit(it.body!!, refresh, loading)
                    } else {
                        view?.toastFail(it.message + "")
                    }
                }
                onError { view?.toastError(it) }
            }
        }
    }

    /**
     * 开通会员支付
     * @param cardTypeCn String
     * @param payChannel String
     * onNext {@link VIPPayModel}
     */
    fun openVipPay(cardTypeCn: String, payChannel: String) {
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            val observable = XCYPApi
                    .getService(mFragment?.activity!!)
                    .openVIPPay(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid, cardTypeCn, payChannel)
            observable.execute(mFragment!!) {
                onNext {
                    if (it.hasBody) {
                        // A code other than "200" sends that code and the body's message to
                        // showRightsPayError and no pay URL is shown.
                        if (it.body!!.code != "200") {
                            view?.showRightsPayError(it.body!!.code, it.body!!.message)
                        } else {
                            // payChannel is handed back with the URL so the view knows which
                            // channel the URL belongs to.
                            view?.showPayUrl(payChannel, it.body!!.payUrl)
                        }
                    } else {
                        view?.toastFail(it.message + "")
                    }
                }
                onError { view?.toastError(it) }
            }
        }
    }

    /**
     * 获取会员图片数据
     * onNext {@link VIPImageModel}
     */
    fun loadVipImage() {
        // Without checkLogin, this request goes out even when userInfo is null, sending null
        // userId and uuid.
        val observable = XCYPApi
                .getService(mFragment?.activity!!)
                .getVipImage(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid)
        observable.execute(mFragment!!) {
            onNext {
                if (it.hasBody) {
                    view?.showVipImage(it.body!!)
                } else {
                    view?.toastFail(it.message + "")
                }
            }
            onError { view?.toastError(it) }
        }
    }
}
