/*
 * Requests an SMS code for a phone number, submits a phone binding with an access token, open id,
 * code and password, and on success loads the user's profile to finish sign-in. Each request runs
 * through the execute extension tied to the activity, and results or failures go back to a view
 * that may be null. bindPhone moves on to loadUserInfo only when the bind response has a body,
 * passing its userId and uuid. loadUserInfo then stores the profile and phone, posts a login
 * event, records the sign-in and opens the main screen.
 */
package com.telrilio.noah.modules.user.login.wx

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.umeng.UmengManager
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

class WXLoginPhoneBindPresenter(
    activity: RxAppCompatActivity,
    view: WXLoginPhoneBindContract.View
) :
    BasePresenter<WXLoginPhoneBindContract.View>(
        activity = activity,
        view = view
    ), WXLoginPhoneBindContract.Presenter {

    fun sendSms(phone: String) {
        val observable = XCYPApi.getService(activity!!).wxLoginPhoneBindSendSms(phone)
        observable.execute(activity!!) {
            onNext {
                if (it.isOk()) {
                    if (it.hasBody) {
                        view?.onSmsCodeSent(it.body!!.remainTime)
                    } else {
                        // No remaining time from the server: start a 60 second countdown
                        view?.onSmsCodeSent(60)
                    }
                } else {
                    // Adding an empty string turns a null message into the text "null" instead of
                    // passing null on. The failure callback and the dialog both get the same text.
                    view?.onSmsCodeFailed(it.message + "")
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                view?.onSmsCodeFailed(it.message + "")
                view?.promptDialogWithDefaults(it.message + "")
            }
        }
    }

    fun bindPhone(
        accessToken: String,
        openId: String,
        phone: String,
        optType: String,
        smsCode: String,
        password: String
    ) {
        view?.showLoading("")
        val observable = XCYPApi.getService(activity!!).wxLoginPhoneBind(
            accessToken,
            openId,
            phone,
            optType,
            smsCode,
            password
        )
        observable.execute(activity!!) {
            onNext {
                view?.hideLoading()
                // Loading is hidden before the profile request starts. Only the presence of a body
                // decides the next step, and the response status is not consulted.
                if (it.hasBody) {
                    this@WXLoginPhoneBindPresenter.loadUserInfo(it.body!!.userId, it.body!!.uuid)
                } else {
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                view?.hideLoading()
                view?.promptDialogWithDefaults(it.message + "")
            }
        }
    }

    private fun loadUserInfo(userId: String?, uuid: String?) {
        val userInfo = XCYPApi.getService(activity!!).getUserInfo(
            userId,
            uuid,
            "postqueryUserInfo",
            "android"
        )
        // If the body is missing, the server message is shown.
        userInfo.execute(activity!!) {
            onNext {
                if (it.hasBody) {
                    UserInfoManager.saveUserInfo(it.body!!)
                    UserInfoManager.saveUserMobile(it.body!!.phone ?: "")
                    // The profile and phone are stored before this event is posted and before the
                    // main screen opens.
                    EventBus.getDefault()
                        .post(AppEvent("type_login_in"))
                    UmengManager.onProfileSignIn(activity!!, it.body!!.userId ?: "")
                    ActivityRouter.openMain(activity!!)
                } else {
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                // Request errors are shown as a toast here, while the other two requests show a
                // dialog.
                view?.toastError(it)
            }
        }
    }
}
