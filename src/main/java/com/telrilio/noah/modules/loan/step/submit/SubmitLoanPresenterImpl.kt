/*
 * Drives the loan submission screen by turning view requests into REST calls that each carry the
 * current user's id and uuid. Each request gets its own callback, which reads the view and calls
 * back into this presenter. Bank cards are cached here after the first successful load.
 * submitLoan, loadSubmitInfo and loadBankCards show a loading indicator that their callbacks
 * dismiss, while changePeriod runs without one.
 */
package com.telrilio.noah.modules.loan.step.submit

import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.User
import com.telrilio.noah.entries.result.BankCardListContainer
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.loan.step.verified.index.VerifyCenterActivity

class SubmitLoanPresenterImpl(mView: SubmitLoanView) : LoanSubmitPresenter {

    /**
     * Internal so the callbacks in this package can drive the view directly.
     */
    internal val view: SubmitLoanView = mView
    /**
     * Stays null until the first successful bank card response arrives through setBankCards.
     */
    private var bankCards: BankCardListContainer? = null

    /**
     * Read once at construction, so a later change of user is not seen; if it is null, userId and
     * uuid are sent as null.
     */
    private val user: User? = UserManager.getInstance().getUser(mView.context)

    override fun submitLoan(applyId: String, loanPurpose: String, loanTerm: String, bankCardId: String?) {
        view.showLoading(null, true)
        with(RestClient.post().url(ApiUrls.confirmLoan())) {
            params("applyId", applyId)
            params("loanTerm", loanTerm)
            params("loanPurpose", loanPurpose)
            // May be null when no card has been chosen.
            params("bankCardId", bankCardId)
            params("userId", user?.userId)
            params("uuid", user?.uuid)
            execute(SubmitLoanCallback(this@SubmitLoanPresenterImpl, view.context))
        }
    }

    /**
     * No loading indicator is shown here, so the user can keep working while the new repayment
     * amount loads.
     */
    override fun changePeriod(applyId: String, period: String) {
        with(RestClient.post().url(ApiUrls.changeApplyTerm())) {
            params("applyId", applyId)
            params("loanTerm", period)
            params("userId", user?.userId)
            params("uuid", user?.uuid)
            execute(LoanPeriodCallback(this@SubmitLoanPresenterImpl, period, view.context))
        }
    }

    override fun loadBankCards(applyId: String, bizType: String) {
        // Reuse the list once it has been loaded
        bankCards?.apply {
            view.showBankCards(records)
            return
        }
        view.showLoading(null, true)
        with(RestClient.get().url(ApiUrls.queryBankCardList())) {
            params("applyId", applyId)
            params("bizType", bizType)
            params("userId", user?.userId)
            params("uuid", user?.uuid)
            execute(BankCardListCallback(this@SubmitLoanPresenterImpl, view.context))
        }
    }

    override fun loadSubmitInfo(applyId: String) {
        view.showLoading(null, true)
        with(RestClient.post().url(ApiUrls.confirmApplyInit())) {
            params("applyId", applyId)
            params("userId", user?.userId)
            params("uuid", user?.uuid)
            execute(SubmitLoanInfoCallback(this@SubmitLoanPresenterImpl, view.context))
        }
    }

    /**
     * Called by BankCardListCallback; passing null empties the cache, so the next loadBankCards
     * sends a request again.
     */
    fun setBankCards(bankCards: BankCardListContainer?) {
        this.bankCards = bankCards
    }

    /**
     * Shows the server message as a toast first, then opens the verification center without
     * clearing the task.
     */
    internal fun navigateToVerifyCenter(message: String) {
        ToastUtils.showToast(view.context, message)
        with(ActivityNavigator.from(view.context)) {
            nextActivity(VerifyCenterActivity::class.java)
            startCurrActivityInAnim()
            doNavigation()
        }
    }
}
