/*
 * Declares the contract between the loan view and its presenter, where the view gets a
 * SubmitLoanModel for init or submit success.
 */
package com.telrilio.noah.modules.loan

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.SubmitLoanModel

interface LoanSubmitContract {

    interface View: BaseContract.IView {

        fun showLoanInitSuccess(model: SubmitLoanModel)
        fun showLoanSubmitSuccess(model: SubmitLoanModel)

    }

    interface Presenter: BaseContract.IPresenter<View>{

    }

}
