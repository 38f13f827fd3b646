/*
 * Declares the view and presenter pair for the saving-card verification screen. The presenter
 * loads the applicant's details, the binding protocols and any cached card, looks up a card by its
 * number, and saves the verified card. The view shows each of these results as it arrives.
 */
package com.telrilio.noah.modules.verify.bankcard

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.network.response.model.VerifyCardInitModel

interface VerifySavingCardContract {
    interface View : BaseContract.IView {

        fun showUserInfo(model: VerifyCardInitModel)

        fun showProtocols(protocols: List<ProtocolModel>)

        /**
         * The cached card or the card a number was looked up as; may be null.
         */
        fun showBankCard(bankCard: BankCard?)
    }

    interface Presenter : BaseContract.IPresenter<View> {

        fun bankCardInit(applyId: String?)

        fun bindCardProtocol(applyId: String?)

        fun bankCardCache()

        fun getBankTypeByNo(bankCardNo: String?)

        fun verifyBankCardSave(applyId: String?, bankCardNo: String, bankCode: String, asideBankPhone: String, cardOwer: String)
    }
}
