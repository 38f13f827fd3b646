/*
 * Handles login by SMS code, password or WeChat, then loads and stores the signed-in user's
 * profile. Each login request runs through execute, bound to the activity. On success, the userId
 * and uuid go to fetchUserInfo, which saves the profile, posts a login event and opens the main
 * screen. WeChat login first turns an authorization code or refresh token into an access token and
 * openid, then calls loginByWxUserInfo. Every method dereferences activity with !!, so it must
 * still be set when a call or callback runs.
 */
package com.telrilio.noah.modules.user.login

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.manager.WXManager
import com.telrilio.noah.network.api.WXApi
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.umeng.UmengManager
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

class PhoneLoginPresenter(activity: RxAppCompatActivity, view: PhoneLoginContract.View) :
    BasePresenter<PhoneLoginContract.View>(activity, view),
    PhoneLoginContract.Presenter {

    /**
     * fetchUserInfo compares these tags to choose an analytics record. Only the SMS and password
     * tags match a branch there, so WeChat logins record nothing.
     */
    private val smsLoginType = "typeLoginSms"
    private val passwordLoginType = "typeLoginPassword"
    private val wxLoginType = "typeLoginWx"

    fun loginBySms2(phone: String, smsCode: String) {
        view?.showLoading("")
        // The loading indicator stays up on success because fetchUserInfo hides it once the
        // profile request finishes.
        execute(XCYPApi.getService(activity!!).loginBySms(phone, smsCode), activity!!) {
            onNext {
                if (it.hasBody) {
                    it.body!!
                        .let { fetchUserInfo(smsLoginType, it.userId, it.uuid) }
                } else {
                    view?.hideLoading()
                    // Appending "" makes a null message show as the text "null" instead of passing
                    // null.
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                view?.hideLoading()
                view?.promptDialogWithDefaults(it.message + "")
            }
        }
    }

    /**
     * This follows the same flow as loginBySms2; only the request and the tag passed to
     * fetchUserInfo differ.
     */
    fun loginByPassword2(phone: String, password: String) {
        view?.showLoading("")
        execute(XCYPApi.getService(activity!!).loginByPassword(phone, password), activity!!) {
            onNext {
                if (it.hasBody) {
                    it.body!!
                        .let { fetchUserInfo(passwordLoginType, it.userId, it.uuid) }
                } else {
                    view?.hideLoading()
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                view?.hideLoading()
                view?.promptDialogWithDefaults(it.message + "")
            }
        }
    }

    /**
     * No loading is shown here, so failures use a toast instead of hiding a loader. A null
     * response is ignored, and missing tokens become empty strings.
     */
    fun wxLogin(code: String) {
        execute(WXApi.getService().accessToken(code = code), activity!!) {
            onNext {
                it?.let {
                    WXManager.saveRefreshToken(it.refresh_token ?: "")
                    loginByWxUserInfo(it.access_token ?: "", it.openid ?: "")
                }
            }
            onError { view?.toastFail(it.message + "") }
        }
    }

    fun refreshWxToken(refreshToken: String) {
        execute(WXApi.getService().refreshToken(refreshToken = refreshToken), activity!!) {
            onNext {
                it?.let {
                    WXManager.saveRefreshToken(it.refresh_token ?: "")
                    // Unlike wxLogin, this refresh path also stores the openid.
                    WXManager.saveAppOpenId(it.openid ?: "")
                    loginByWxUserInfo(it.access_token ?: "", it.openid ?: "")
                }
            }
            onError { view?.toastFail(it.message + "") }
        }
    }

    fun loginByWxUserInfo(accessToken: String, openId: String) {
        view?.showLoading("")
        execute(XCYPApi.getService(activity!!).wxLoginUserInfo(accessToken, openId), activity!!) {
            onNext {
                // This checks isOk() rather than hasBody, so a status that is not OK falls through
                // to the 308 check even when a body is present.
                if (it.isOk()) {
                    it.body!!.let {
                        fetchUserInfo(wxLoginType, it.userId, it.uuid)
                    }
                } else if (it.status == "308") {
                    // status 308 hands the WeChat tokens on to phone verification
                    view?.hideLoading()
                    // This branch fetches no profile, so the login does not reach the main screen
                    // from this presenter.
                    ActivityRouter.openWxLoginPhoneVerify(activity!!, mapOf(
                        "key_wechat_access_token" to accessToken,
                        "key_wechat_openid" to openId
                    ))
                } else {
                    view?.hideLoading()
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                view?.hideLoading()
                view?.promptDialogWithDefaults(it.message + "")
            }
        }
    }

    /**
     * The loading indicator is hidden as soon as any response or error arrives, before the body is
     * checked.
     */
    private fun fetchUserInfo(loginType: String, userId: String?, uuid: String?) {
        execute(XCYPApi.getService(activity!!).getUserInfo(
            userId, uuid, "postqueryUserInfo", "android"
        ), activity!!) {
            onNext {
                view?.hideLoading()
                if (it.hasBody) {
                    when (loginType) {
                        // This when has no wxLoginType branch and no else branch, so other tags
                        // pass without recording.
                        smsLoginType -> BuriedManager.record(activity!!, "20008")
                        passwordLoginType -> BuriedManager.record(activity!!, "20009")
                    }
                    it.body!!.let {
                        // The profile and phone are saved before the login event is posted and the
                        // main screen is opened. A null phone is stored as an empty string.
                        UserInfoManager.saveUserInfo(it)
                        UserInfoManager.saveUserMobile(it.phone ?: "")
                        EventBus.getDefault().post(AppEvent("type_login_in"))
                        UmengManager.onProfileSignIn(activity!!, it.userId ?: "")
                        ActivityRouter.openMain(activity!!)
                    }
                } else {
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                view?.hideLoading()
                view?.toastError(it)
            }
        }
    }
}
