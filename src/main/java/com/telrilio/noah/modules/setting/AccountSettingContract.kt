/*
 * Pairs the account settings view and presenter types; neither adds members to BaseContract.
 */
package com.telrilio.noah.modules.setting

import com.telrilio.noah.base.BaseContract

interface AccountSettingContract {
    interface View : BaseContract.IView
    interface Presenter:BaseContract.IPresenter<View>
}
