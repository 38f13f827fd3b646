/*
 * Contract for fetching supported banks, optionally filtered by card type.
 */
package com.telrilio.noah.modules.card.bank.select.support

import com.telrilio.common.mvp.base.BasePresenter

interface SelectSupportBankPresenter: BasePresenter {
    fun loadBanks(bankType:String?)
}
