/*
 * Pairs the register screen's view and presenter interfaces; neither adds members to its base.
 */
package com.telrilio.noah.modules.user.register

import com.telrilio.noah.base.BaseContract

interface RegisterContract {

    interface View : BaseContract.IView {

    }

    interface Presenter : BaseContract.IPresenter<View> {

    }

}
