/*
 * Declares the two callbacks the message screen implements, one for message pages and one for
 * repay details, plus an empty presenter interface over BaseContract.
 */
package com.telrilio.noah.modules.message

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.MessageInfoModel
import com.telrilio.noah.network.response.model.SpecialRepayModel

interface MessageCenterContract {
    interface View: BaseContract.IView {
        fun showMessages(model: MessageInfoModel?, loadMore: Boolean)
        fun showSpecialRepay(orderId: String, specialRepayModel: SpecialRepayModel)

    }

    interface Presenter : BaseContract.IPresenter<View> {

    }
}
