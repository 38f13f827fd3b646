/*
 * Declares empty view and presenter roles that tie this screen to the base contract.
 */
package com.telrilio.noah.modules.user.password

import com.telrilio.noah.base.BaseContract

interface ModifyPasswordContract {
    interface View : BaseContract.IView {
    }

    interface Presenter : BaseContract.IPresenter<View> {
    }
}
