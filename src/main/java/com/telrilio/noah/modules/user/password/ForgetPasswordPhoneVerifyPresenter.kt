/*
 * Runs the phone step of password recovery: one method asks the server for an SMS code and starts
 * the view's countdown, and the other checks the entered code and opens the next screen. Both send
 * their request through execute, tied to the activity. They report failures to the view as a
 * dialog.
 */
package com.telrilio.noah.modules.user.password

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.verifyRules
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class ForgetPasswordPhoneVerifyPresenter(activity: RxAppCompatActivity, view: ForgetPasswordPhoneVerifyContract.View) : BasePresenter<ForgetPasswordPhoneVerifyContract.View>(activity, view), ForgetPasswordPhoneVerifyContract.Presenter {

    fun sendSmsCode(phone: String) {
        // The signed phone number is only sent along with this request; the header is removed once it finishes
        CommonConfig.addHeaderParam("APP-VERIFICATION", phone.verifyRules())
        execute(XCYPApi.getService(activity!!).forgetPasswordPhoneVerifySendSms(phone), activity!!) {
            onNext {
                when {
                    // A successful reply starts the countdown from the server's remainTime when a
                    // body is present, and from a fixed 60 otherwise.
                    it.isOk() -> {
                        if (it.hasBody) {
                            view?.startSmsCountdown(it.body!!.remainTime)
                        } else {
                            view?.startSmsCountdown(60)
                        }
                    }
                    else -> {
                        // On failure the send button is reset and the message is shown in a
                        // dialog. Appending "" turns a null message into the text "null".
                        view?.resetSmsCodeButton(it.message + "")
                        view?.promptDialogWithDefaults(it.message + "")
                    }
                }
                CommonConfig.removeHeaderParam("APP-VERIFICATION")
            }
            onError {
                view?.resetSmsCodeButton(it.message + "")
                view?.promptDialogWithDefaults(it.message + "")
                CommonConfig.removeHeaderParam("APP-VERIFICATION")
            }
        }

    }

    fun verifyPhoneCode(phone: String, code: String) {
        view?.showLoading("")
        execute(XCYPApi.getService(activity!!).forgetPasswordPhoneVerify(phone, code), activity!!) {
            onNext {
                view?.hideLoading()
                if (it.hasBody) {
                    // An isRealName of "1" sends the user to ID card verification with the token,
                    // phone and username. Any other value goes straight to setting the password
                    // with only the token and phone.
                    if (it.body!!.isRealName == "1") {
                        ActivityRouter.openForgetPasswordIdcardVerify(activity!!,
                                mapOf("key_forget_password_token" to it.body!!.token,
                                        "key_forget_password_phone" to it.body!!.phone,
                                        "key_forget_password_username" to it.body!!.userName))
                    } else {
                        ActivityRouter.openForgetPasswordSet(activity!!, mapOf("key_forget_password_token" to it.body!!.token,
                                "key_forget_password_phone" to it.body!!.phone))
                    }
                } else {
                    // With no body there is no token to pass on, so the message is shown whatever
                    // the status.
                    view?.promptDialogWithDefaults(it.message + "")
                }
            }
            onError {
                // This hides the loading shown at the start, so it does not stay up after a failed
                // request.
                view?.hideLoading()
                view?.promptDialogWithDefaults(it.message + "")
            }
        }
    }
}
