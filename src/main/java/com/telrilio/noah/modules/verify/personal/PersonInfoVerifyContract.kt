/*
 * Pairs a view and presenter for personal info verification; showPersonInfo receives null when
 * loading fails or returns no body.
 */
package com.telrilio.noah.modules.verify.personal

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.PersonInfoModel

interface PersonInfoVerifyContract {
    interface View : BaseContract.IView {
        fun showPersonInfo(personInfo: PersonInfoModel?)
    }

    interface Presenter : BaseContract.IPresenter<View>
}
