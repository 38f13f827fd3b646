/*
 * Defines the MVP contract for choosing a way to repay. The view gets parsed payment info along
 * with its pay type, and the presenter adds nothing beyond the base contract.
 */
package com.telrilio.noah.modules.repay

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.JuHeModel
import java.io.UnsupportedEncodingException

interface PayWayChooseContract {

    interface View : BaseContract.IView {
        @Throws(UnsupportedEncodingException::class)
        fun showPayInfo(model: JuHeModel, type: String)
    }

    interface Presenter : BaseContract.IPresenter<View>

}
