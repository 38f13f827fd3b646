/*
 * Pairs the phone-login view and presenter types, adding nothing beyond BaseContract.
 */
package com.telrilio.noah.modules.user.login

import com.telrilio.noah.base.BaseContract

interface PhoneLoginContract {
    interface View : BaseContract.IView
    interface Presenter : BaseContract.IPresenter<View>
}
