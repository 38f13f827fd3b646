/*
 * Ties the bank-list view, which receives loaded cards, to a presenter that adds nothing to the
 * base contract.
 */
package com.telrilio.noah.modules.card.bank

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.entries.BankCard

interface SupportBankContract {
    interface View : BaseContract.IView {
        fun showBankCards(info:List<BankCard>)
    }

    interface Presenter : BaseContract.IPresenter<View>
}
