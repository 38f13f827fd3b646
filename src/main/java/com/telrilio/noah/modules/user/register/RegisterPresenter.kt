/*
 * Sends a phone number, verification code and password to the register endpoint, with a loading
 * indicator shown while the request runs. A result with a body counts as success: it records an
 * event, saves the returned phone number and leaves the screen through back navigation. A result
 * without a body, or an error, shows its message in a dialog instead.
 */
package com.telrilio.noah.modules.user.register

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.BuriedManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class RegisterPresenter(activity: RxAppCompatActivity, view: RegisterContract.View) : BasePresenter<RegisterContract.View>(activity, view), RegisterContract.Presenter {

    fun register2(phone: String, verifyCode: String, password: String) {
        // Both the onNext and onError paths hide this indicator again.
        view?.showLoading("")
        XCYPApi.getService(activity!!)
                .register(phone, verifyCode, password)
                .execute(activity!!) {
                    onNext { result ->
                        view?.hideLoading()
                        if (result.hasBody) {
                            BuriedManager.record(activity!!, "20007")
                            // A null phone number in the body is saved as an empty string.
                            UserInfoManager.saveUserMobile(result.body!!.phone ?: "")
                            activity!!.onBackPressed()
                        } else {
                            // Appending an empty string turns a null message into the text "null"
                            // instead of throwing.
                            view?.promptDialogWithDefaults(result.message + "")
                        }
                    }
                    onError { e ->
                        view?.hideLoading()
                        view?.promptDialogWithDefaults(e.message + "")
                    }
                }
    }

}
