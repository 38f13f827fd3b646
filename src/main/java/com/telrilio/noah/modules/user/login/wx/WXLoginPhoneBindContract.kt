/*
 * Declares the presenter and the view callbacks through which SMS code send results reach the bind
 * screen.
 */
package com.telrilio.noah.modules.user.login.wx

import com.telrilio.noah.base.BaseContract

interface WXLoginPhoneBindContract {
    interface Presenter : BaseContract.IPresenter<View> {

    }

    interface View : BaseContract.IView {
        fun onSmsCodeSent(count: Int)
        fun onSmsCodeFailed(errorMsg: String)
    }
}
