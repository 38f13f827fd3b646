/*
 * Declares the view and presenter contract for a VIP screen: the view receives image, benefit,
 * payment status, payment link, loading and payment error results, and the presenter adds nothing
 * to the base presenter.
 */
package com.telrilio.noah.modules.main.vip

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.VIPImageModel
import com.telrilio.noah.network.response.model.VIPUserBenefitModel

interface VIPContract {

   interface View : BaseContract.IView {
        fun showVipImage(image: VIPImageModel)
        fun showUserBenefit(benefit: VIPUserBenefitModel, canBuy: Boolean, canRenew: Boolean)
        fun showPayStatus(statusCode: String)
        fun showPayUrl(payChannel: String, payUrl: String)
        fun setRightsLoading(loading: Boolean)
        fun showRightsPayError(statusCode: String, statusMsg: String)
    }

    interface Presenter : BaseContract.IPresenter<View> {

    }

}
