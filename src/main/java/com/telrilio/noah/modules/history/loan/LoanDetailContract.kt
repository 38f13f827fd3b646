/*
 * Declares the view callback that receives a loan detail, or null, for display. The presenter adds
 * nothing to the base contract.
 */
package com.telrilio.noah.modules.history.loan

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.LoanDetailModel

interface LoanDetailContract {


    interface View : BaseContract.IView {
        fun showLoanDetail(detail: LoanDetailModel?)
    }

    interface Presenter : BaseContract.IPresenter<View> {
    }
}
