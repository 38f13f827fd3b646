/*
 * Declares the one call that loads bank cards of a given type.
 */
package com.telrilio.noah.modules.card.bank.list

import com.telrilio.common.mvp.base.BasePresenter

interface BankCardListPresenter : BasePresenter {

    fun loadBankCards(cardType: String?)

}
