/*
 * Checks, during a WeChat login, whether a phone number is already registered, and routes the user
 * on from the answer. submitPhoneVerify shows a loading state and sends the access token, open id
 * and phone through XCYPApi. In onNext it opens the phone-bind screen with those three values plus
 * an operation type chosen from the register flag. Any other flag, a missing body or an error ends
 * in a failure toast.
 */
package com.telrilio.noah.modules.user.login.wx

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * 微信登录 判断是否注册 Presenter
 */
class WXLoginPhoneVerifyPresenter constructor(activity: RxAppCompatActivity , view: WXLoginPhoneVerifyContract.View)
    : BasePresenter<WXLoginPhoneVerifyContract.View>(activity , view)
    , WXLoginPhoneVerifyContract.Presenter {

    /**
     *  判断手机号是否已注册
     */
    fun submitPhoneVerify(accessToken: String , openId: String, phone: String) {
        // The loading state is hidden in both onNext and onError, so either outcome clears it.
        view?.showLoading("")
        // activity!! throws if the presenter no longer holds an activity; the same holds for every
        // later activity!! in the callbacks.
        val observable = XCYPApi.getService(activity!!)
                .wxLoginPhoneVerifyInfo(accessToken, openId , phone = phone)
        observable.execute(activity!!) {
            onNext {
                view?.hideLoading()
                if (it.hasBody) {
                    // isRegister is compared as a string: "0" and "1" both open the same bind
                    // screen and differ only in key_wechat_opt_type ("2" for "0", "1" for "1");
                    // any other value falls to the else branch.
                    when (it.body!!.isRegister) {
                        "0" -> {
                            // 未注册
                            ActivityRouter.openWxLoginPhoneBind(activity!! , mapOf(  "key_wechat_access_token" to accessToken
                                    , "key_wechat_openid" to openId , "key_wechat_phone" to phone
                                    , "key_wechat_opt_type" to "2"))
                        }
                        "1" -> {
                            // 已经注册
                            ActivityRouter.openWxLoginPhoneBind(activity!!  , mapOf(  "key_wechat_access_token" to accessToken
                                    , "key_wechat_openid" to openId , "key_wechat_phone" to phone
                                    , "key_wechat_opt_type" to "1"))
                        }
                        else -> {
                            // Appending "" always yields a non-null String, so a null body message
                            // shows as the text null.
                            view?.toastFail(message = it.body!!.message + "")
                        }
                    }
                } else {
                    // Without a body the response's own message is shown instead of the body's.
                    view?.toastFail(message = it.message + "")
                }
            }
            onError {
                view?.hideLoading()
                view?.toastFail(message = it.message + "")
            }
        }
    }

}
