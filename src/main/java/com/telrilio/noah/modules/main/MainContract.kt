/*
 * Pairs the main screen presenter with its View, which receives home loan data plus a load status,
 * and home pop-up data.
 */
package com.telrilio.noah.modules.main

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.HomePopModel

/**
 * 主界面数据返回约束类
 */
interface MainContract {

    interface Presenter : BaseContract.IPresenter<View>

    interface View : BaseContract.IView {

        fun showHomeLoan(homeLoan: HomeLoanModel?, loadStatus: String)
        fun showHomePop(homePop: HomePopModel?)

    }

}
