/*
 * View contract for the support-bank picker; update receives the fetched cards, possibly null.
 */
package com.telrilio.noah.modules.card.bank.select.support

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.BankCard

interface SelectSupportBankView : BaseView, BaseLifecycleView {
    fun update(list: List<BankCard>?)
}
