/*
 * Declares what the bank card screen asks of its presenter and the callbacks it receives back;
 * applyId is nullable in every request because screens pass their extra unchanged.
 */
package com.telrilio.noah.modules.card.bank

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.network.response.model.VerifySmsCodeResultModel

interface BankCardContract {
    interface View : BaseContract.IView {

        fun showProtocols(protocols: List<ProtocolModel>)

        /**
         * The card the number was looked up as; null when the lookup has no card.
         */
        fun showBankCard(bankCard: BankCard?)

        fun showSmsCodeResult(result: VerifySmsCodeResultModel)

        fun showSmsFail(message: String)

        fun onBindSuccess()
    }

    interface Presenter : BaseContract.IPresenter<View> {

        fun bindCardProtocol(applyId: String?)

        /**
         * cardNo may be null, though the bank card screens pass a complete number.
         */
        fun getBankTypeByNo(cardType: String, cardNo: String?)

        fun bindCardSendSms(applyId: String?, cardType: String, bankCode: String, bankCardNo: String, phone: String)

        /**
         * smsCode and payChannelId come from the SMS step, and setUpType carries the screen's
         * mode.
         */
        fun bindCard(applyId: String?, cardType: String, bankCardId: String, bankCode: String, bankCardNo: String, asideBankPhone: String, cardOwer: String, payChannelId: String, smsCode: String, setUpType: String)

        fun bankCardSave(applyId: String?, bankCardNo: String, bankCode: String, asideBankPhone: String, cardOwer: String)
    }
}
