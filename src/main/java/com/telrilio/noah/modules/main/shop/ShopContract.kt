/*
 * Pairs the shop presenter with a view that receives the shop URL, or null when none could be
 * obtained.
 */
package com.telrilio.noah.modules.main.shop

import com.telrilio.noah.base.BaseContract

interface ShopContract {

    interface Presenter : BaseContract.IPresenter<View>

    interface View : BaseContract.IView {
        /**
         * 加载商城 URL
         */
        fun showShopUrl(url: String?)
    }
}
