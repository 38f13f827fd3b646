/*
 * Declares the home screen's MVP contract. A presenter is tied to this View and shows its results
 * as loan status, loan info, a nullable notice, a titled message, error text or a loading state.
 */
package com.telrilio.noah.modules.main.home

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.HomeNotifyModel

interface HomeContract {

    interface View : BaseContract.IView {
        fun showLoanStatus(applyInfo: HomeLoanModel)
        fun showLoanInfo(loanInfo: HomeLoanModel)
        fun showNotify(notifyInfo: HomeNotifyModel?)
        fun showMessage(title: String, message: String)
        fun showError(errorMsg: String)
        fun showLoading2()
    }

    interface Presenter : BaseContract.IPresenter<View>
}
