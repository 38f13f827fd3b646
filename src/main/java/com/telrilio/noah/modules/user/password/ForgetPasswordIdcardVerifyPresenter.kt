/*
 * Sends the phone, ID card number and token for verification and then moves on to setting a new
 * password. verifyIdCard shows loading and calls XCYPApi. A response with a body opens the
 * password-set screen, while a missing body or an error is shown in a prompt dialog. Loading is
 * hidden on every path.
 */
package com.telrilio.noah.modules.user.password

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * 忘记密码 身份证号验证
 */
class ForgetPasswordIdcardVerifyPresenter constructor(activity: RxAppCompatActivity, view: ForgetPasswordIdcardVerifyContract.View)
    : BasePresenter<ForgetPasswordIdcardVerifyContract.View>(activity, view)
    , ForgetPasswordIdcardVerifyContract.Presenter {

    fun verifyIdCard(phone: String, idCardNO: String , token: String) {
        view?.showLoading("")
        val observable = XCYPApi.getService(activity!!)
                .forgetPasswordIdCardVerify(phone, idCardNO , token)
        observable.execute(activity!!) {
            onNext {
                view?.hideLoading()
                if (it.hasBody) {
                    // The next screen gets the token and phone from the response body, not the
                    // values passed in, under the same keys this step's activity reads.
                    ActivityRouter.openForgetPasswordSet(activity!!
                           , mapOf("key_forget_password_token" to it.body!!.token
                                    , "key_forget_password_phone" to it.body!!.phone))
                } else {
                    // Appending "" yields a non-null dialog text even when the message is null.
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                view?.hideLoading()
                view?.promptDialogWithDefaults(it.message + "")
            }
        }
    }
}
