/*
 * Pairs the reset-password screen's view and presenter types with the base contract.
 */
package com.telrilio.noah.modules.user.password

import com.telrilio.noah.base.BaseContract

interface ForgetPasswordSetContract {
    interface View: BaseContract.IView
    interface Presenter: BaseContract.IPresenter<View> {
    }
}
