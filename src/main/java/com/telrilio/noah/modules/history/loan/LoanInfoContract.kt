/*
 * Pairs the loan screen's view callback with its presenter type for the MVP base classes.
 */
package com.telrilio.noah.modules.history.loan

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.LoanInfoModel

interface LoanInfoContract {
    interface View : BaseContract.IView {

        /**
         * model is null when the request failed or had no body.
         */
        fun showLoanInfo(model: LoanInfoModel?, isLoadMore:Boolean)
    }

    interface Presenter : BaseContract.IPresenter<View>
}
