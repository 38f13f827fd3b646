/*
 * Contract that the home screen implements so that its presenter and the response callbacks can
 * push results to it: loan, repayment, bank card, announcement and message data, alerts and a
 * submission-success signal. These display methods are added on top of BaseView and
 * BaseLifecycleView.
 */
package com.telrilio.noah.modules.main.home

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.Announcement
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.HomePopTips
import com.telrilio.noah.entries.Loan
import com.telrilio.noah.entries.result.GetRepaymentAllInfo
import com.telrilio.noah.entries.result.GetRepaymentCurrentInfo

interface HomeView : BaseView, BaseLifecycleView {

    fun showHomePopTips(homePopTips: HomePopTips)

    fun showLoan(loan: Loan)

    fun showRepaymentAll(info: GetRepaymentAllInfo)
    fun showRepaymentCurrent(info: GetRepaymentCurrentInfo)

    /**
     * The parameters come in the order message, title, then button text.
     */
    fun showAlert(msg: String, title: String, buttonMsg: String)

    fun showBankCard(bankCard: BankCard)
    fun showBankCards(bankCards: List<BankCard>)

    fun showAnnouncements(list: List<Announcement>)

    fun showMessage(message: String)

    /**
     * Unlike the other message methods, this one accepts a null notice.
     */
    fun  showNotice(message: String?)

    fun showLoadingMessage(message: String)

    fun showSubmitSuccess()
}
