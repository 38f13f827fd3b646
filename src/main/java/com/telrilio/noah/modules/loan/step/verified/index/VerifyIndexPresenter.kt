/*
 * Runs the actions of a verification-center screen for one loan apply id. Each request method
 * follows the same path: show loading on the view, build a request with the apply id plus the
 * user's userId and uuid, and enqueue a callback class from this package that reports back to this
 * presenter. The phone, Zhima and JD flows return through handleMoxieResult, which either reloads
 * the center through loadVerifyCenter or opens VerifyMoxieActivity. The user is read once at
 * construction, so every request carries that same snapshot.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.common.utils.http.rest.builder.RequestBuilderImpl
import com.telrilio.noah.R
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.User
import com.telrilio.noah.entries.moxi.MoxieVerifyParams
import com.telrilio.noah.entries.result.InitVerifyBankCardResult
import com.telrilio.noah.manager.UserManager
import com.telrilio.noah.modules.loan.step.verified.card.credit.VerifyCreditCardActivity
import com.telrilio.noah.modules.loan.step.verified.card.saving.VerifySavingCardActivity
import com.telrilio.noah.modules.loan.step.verified.moxie.VerifyMoxieActivity

class VerifyIndexPresenter(mView: VerifyCenterView) : VerifyCenterPresenter {
    /**
     * Set once in init and not refreshed, so a later change to the stored user is not reflected in
     * requests.
     */
    private var user: User
    /**
     * Internal so the callback classes can dismiss loading and show errors on it directly.
     */
    internal val view: VerifyCenterView

    init {
        this.view = mView
        // The non-null assertion makes construction throw if UserManager returns no user for this
        // context.
        this.user = UserManager.getInstance().getUser(view.context)!!
    }

    override fun startZhimaVerify(applyId: String?) {
        view.showLoading(null, true)

        val client = RestClient.builder() as RequestBuilderImpl

        client.url(ApiUrls.initSesameCredit())
        client.param("applyId", applyId)
        client.param("userId", user.userId)
        client.param("uuid", user.uuid)

        // The callback keeps applyId so a successful response can be routed to handleMoxieResult
        // for the same order.
        client.enqueue(VerifyTypeTwoCallback(this, applyId, view.context))
    }

    override fun verifyBankCard(applyId: String?, cardType: String) {
        view.showLoading(null, true)
        val client = RestClient.builder() as RequestBuilderImpl

        client.url(ApiUrls.initAuthBankInfo())
        client.param("applyId", applyId)
        client.param("cardType", cardType)
        client.param("userId", user.userId)
        client.param("uuid", user.uuid)

        // cardType is passed on as well, so the callback still has it when the response arrives.
        client.enqueue(BankCardVerifyCallback(this, applyId, cardType, view.context))
    }

    override fun verifyJdBaiTiao(applyId: String?) {
        view.showLoading(null, true)
        val client = RestClient.builder() as RequestBuilderImpl

        client.url(ApiUrls.initJdBaiTiao())
        client.param("applyId", applyId)
        client.param("userId", user.userId)
        client.param("uuid", user.uuid)

        client.enqueue(VerifyTypeThreeCallback(this, applyId, view.context))
    }

    override fun verifyPhone(applyId: String?) {
        view.showLoading(null, true)
        val client = RestClient.builder() as RequestBuilderImpl

        client.url(ApiUrls.initMobileRealName())
        client.param("applyId", applyId)
        client.param("userId", user.userId)
        client.param("uuid", user.uuid)

        client.enqueue(VerifyTypeOneCallback(this, applyId, view.context))
    }

    override fun loadVerifyCenter(applyId: String?, showProgress: Boolean) {
        // Null and empty ids both stop here before any loading is shown; the message tells the
        // user the order information is empty and asks them to exit and retry.
        if (applyId.isNullOrEmpty()) {
            view.getStatusFailed("订单信息为空，请退出重试", true)
            return
        }

        // showProgress controls whether a loading indicator appears, so quiet refreshes can reuse
        // this method.
        view.showLoading(null, showProgress)

        val client = RestClient.builder() as RequestBuilderImpl

        client.url(ApiUrls.initAuthCenter())
        client.param("applyId", applyId)
        client.param("userId", user.userId)
        client.param("uuid", user.uuid)

        client.enqueue(VerifyCenterCallback(this, showProgress, view.context))
    }

    override fun submitLoan(applyId: String?) {
        view.showLoading(null, true)
        val client = RestClient.builder() as RequestBuilderImpl

        client.url(ApiUrls.submitAuth())
        client.param("applyId", applyId)
        client.param("userId", user.userId)
        client.param("uuid", user.uuid)

        client.enqueue(SubmitLoanCallback(this, applyId, view.context))
    }

    internal fun openBankCardActivity(applyId: String?, bankType: String, result: InitVerifyBankCardResult) {
        // Only the exact value "recharge" opens the savings-card screen; every other value opens
        // the credit-card screen.
        if (TextUtils.equals(bankType, "recharge")) {
            //储蓄卡
            val navigator = ActivityNavigator.from(view.context)
            navigator.to(VerifySavingCardActivity::class.java)
            navigator.extra("key_loan_apply_id", applyId)
            // The result goes as a JSON string extra, so the target activity has to parse it back.
            navigator.extra("key_bank_detail", JSON.toJSONString(result))
            navigator.start()
        } else {
            //信用卡
            val navigator = ActivityNavigator.from(view.context)
            navigator.to(VerifyCreditCardActivity::class.java)
            navigator.extra("key_loan_apply_id", applyId)
            navigator.extra("key_bank_detail", JSON.toJSONString(result))
            navigator.start()
        }
    }

    internal fun handleMoxieResult(applyId: String?, params: MoxieVerifyParams) {
        // Status 2 reloads the center and shows a success toast, and status 3 reloads without a
        // toast. Any other code, for example 0, opens the Moxie screen. In the reload branches the
        // loading is not dismissed here, because loadVerifyCenter shows it again.
        when (params.statusCode) {
            2 -> {
                loadVerifyCenter(applyId, true)
                ToastUtils.showToast(view.context, R.string.certification_success)
            }

            3 -> loadVerifyCenter(applyId, true)
            else -> {
                // Closes the loading opened by the initiating request before leaving the screen.
                view.dismissLoading(true)
                val navigator = ActivityNavigator.from(view.context)
                navigator.to(VerifyMoxieActivity::class.java)
                navigator.extra("key_loan_apply_id", applyId)
                navigator.extra("moxie_params_info", JSON.toJSONString(params))
                navigator.start()
            }
        }
    }
}
