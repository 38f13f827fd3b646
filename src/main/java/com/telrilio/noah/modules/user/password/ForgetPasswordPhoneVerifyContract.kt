/*
 * Pairs the forgotten-password SMS screen with its presenter; the view exposes only the
 * code-button callbacks.
 */
package com.telrilio.noah.modules.user.password

import com.telrilio.noah.base.BaseContract

interface ForgetPasswordPhoneVerifyContract {
    interface Presenter : BaseContract.IPresenter<View>


    interface View : BaseContract.IView {

        fun startSmsCountdown(secondsRemaining: Int)

        fun resetSmsCodeButton(errorMsg: String)

    }
}
