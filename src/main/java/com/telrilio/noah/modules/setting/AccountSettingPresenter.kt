/*
 * Sends the sign-out request for the account settings screen. On a successful reply it clears
 * local state and closes the hosting activity. The work runs only inside the block passed to
 * UserInfoManager.checkLogin. The view's loading indicator is shown before the request and hidden
 * in both the reply callback and the error callback.
 */
package com.telrilio.noah.modules.setting

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.AppCacheManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.umeng.UmengManager
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

class AccountSettingPresenter(activity: RxAppCompatActivity, view: AccountSettingContract.View)
    : BasePresenter<AccountSettingContract.View>(activity, view)
    , AccountSettingContract.Presenter {

    fun logOut() {
        UserInfoManager.checkLogin(activity!!) {
            view?.showLoading("")
            XCYPApi.getService(activity!!).loginOut(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid)
                    .execute(activity!!) {
                        onNext {
                            view?.hideLoading()
                            // A reply that is not ok keeps the user signed in and shows the
                            // server's message as a failure toast.
                            if (it.isOk()) {
                                UmengManager.onProfileSignOff()
                                AppCacheManager.clearAll()
                                // Other screens subscribed to AppEvent can react to the sign-out;
                                // the hosting activity finishes right after.
                                EventBus.getDefault().post(AppEvent("type_login_out"))
                                activity!!.finish()
                            } else {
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
