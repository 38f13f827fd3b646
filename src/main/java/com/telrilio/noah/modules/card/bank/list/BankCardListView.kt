/*
 * Declares the screen call that receives the loaded bank card list.
 */
package com.telrilio.noah.modules.card.bank.list

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.BankCard

interface BankCardListView : BaseView, BaseLifecycleView {

    fun showBankCards(bankCards: List<BankCard>)

}
