/*
 * Pairs a view and a presenter interface that add no members.
 */
package com.telrilio.noah.modules.user.login.wx

import com.telrilio.noah.base.BaseContract

interface WXLoginPhoneVerifyContract {
    interface View : BaseContract.IView

    interface Presenter : BaseContract.IPresenter<View>
}
