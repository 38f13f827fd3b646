/*
 * Declares the view and presenter contract for ID card verification: the view receives org info, a
 * submit result whose apply id may be null, and a verification result string with an IdCardModel.
 */
package com.telrilio.noah.modules.verify.idcard

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.IdCardModel
import com.telrilio.noah.network.response.model.VerifyOrgModel

interface IdCardVerifyContract {
    interface View: BaseContract.IView {

        fun showOrgInfo(orgModel: VerifyOrgModel)

        /**
         * The apply id may be null.
         */
        fun onSubmitSuccess(applyId: String?)

        fun showVerifyResult(result: String, idCard: IdCardModel)

    }

    interface Presenter: BaseContract.IPresenter<View>
}
