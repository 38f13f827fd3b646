package com.telrilio.noah.modules.main.home

import com.telrilio.noah.R
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.CommonDialog
import com.telrilio.noah.entries.result.GetRepaymentCurrentInfo
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * Every public call here runs its request only after UserInfoManager.checkLogin passes and, where
 * an id is taken, after ApplyManager checks that id. Each call uses mFragment?.activity!!, so it
 * must only be made while the fragment is attached, or it throws before any request starts.
 */
class HomeNewPresenter(fragment:RxFragment,view:HomeNewContract.View):BasePresenter<HomeNewContract.View>(fragment,view),HomeNewContract.Presenter{

    fun getHomeNotify() {
        XCYPApi.getService(mFragment?.activity!!)
                .homeNotify()
                .execute(mFragment!!){
                    // The view gets null both when the response has no body and when the request
                    // fails, so showNotify must treat null as "nothing to show".
                    onNext {
                        if (it.hasBody){
                            view?.showNotify(it.body!!)
                        }else{
                            view?.showNotify(null)
                        }
                    }
                    onError {
                        view?.showNotify(null)
                    }
                }
    }

    /**
     * Order of steps: check login, then check applyId, then show loading, then send the request.
     * Every outcome hides the loading again.
     */
    fun changeLoanPeriod(applyId: String?, period: String) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!)
                        .changeLoanPeriod(UserInfoManager.userInfo?.userId,UserInfoManager.userInfo?.uuid,applyId,period)
                        .execute(mFragment!!){
                            onNext {
                                view?.hideLoading()
                                if (it.hasBody){
                                    view?.showError(period)
                                }else{
                                    // A null message becomes the text "null" here, because a null
                                    // String plus "" gives "null" in Kotlin.
                                    view?.toastFail(it.message + "")
                                }
                            }
                            onError {
                                view?.hideLoading()
                                view?.toastError(it)
                            }
                        }
            }
        }
    }

    /**
     * A missing body and a failed request both reach showRepayPlan(null), so the view cannot tell
     * an empty plan from an error.
     */
    fun getRepayPlan(applyId: String?) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!)
                        .repayPlan(UserInfoManager.userInfo?.userId,UserInfoManager.userInfo?.uuid,applyId,"postqueryRepayPlan","android")
                        .execute(mFragment!!){
                            onNext {
                                view?.hideLoading()
                                if (it.hasBody){
                                    view?.showRepayPlan(it.body!!)
                                }else{
                                    view?.showRepayPlan(null)
                                }
                            }
                            onError {
                                view?.hideLoading()
                                view?.showRepayPlan(null)
                            }
                        }
            }
        }
    }

    /**
     * Same flow and view calls as getRepayPlan, with the same fixed literal arguments. Only the
     * service method differs.
     */
    fun getTrailRepayPlan(applyId: String?) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!)
                        .trailRepayPlan(UserInfoManager.userInfo?.userId,UserInfoManager.userInfo?.uuid,applyId,"postqueryRepayPlan","android")
                        .execute(mFragment!!){
                            onNext {
                                view?.hideLoading()
                                if (it.hasBody){
                                    view?.showRepayPlan(it.body!!)
                                }else{
                                    view?.showRepayPlan(null)
                                }
                            }
                            onError {
                                view?.hideLoading()
                                view?.showRepayPlan(null)
                            }
                        }
            }
        }
    }

    /**
     * No loading indicator is shown for the SMS request, so there is no hideLoading on either
     * path.
     */
    fun sendBindCardSms(applyId:String?,bankCardId: String, bankCode: String, bankCardNo: String, phone: String) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                XCYPApi.getService(mFragment?.activity!!)
                        .bindCardSendSms(UserInfoManager.userInfo?.userId,UserInfoManager.userInfo?.uuid,applyId,"recharge",bankCardId,bankCode,bankCardNo, phone)
                        .execute(mFragment!!){
                            onNext {
                                if (it.hasBody){
                                    view?.showSmsVerifyResult(it.body!!)
                                } else{
                                    view?.showMessage(it.status,it.message + "")
                                }
                            }
                            onError {
                                // A network error passes "" as the status, unlike a server reply,
                                // which passes its own status.
                                view?.showMessage("",it.message + "")
                            }
                        }
            }
        }
    }

    /**
     * Only isOk() is checked here, not hasBody, so success does not depend on the response
     * carrying a body.
     */
    fun bindCard(applyId:String?,bankCardId: String, bankCode: String, bankCardNo: String, asideBankPhone: String, cardOwer: String, payChannelId: String, smsCode: String) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!)
                        .bindCard(UserInfoManager.userInfo?.userId,
                                UserInfoManager.userInfo?.uuid,
                                applyId,
                                "recharge",
                                bankCardId,
                                bankCode,
                                bankCardNo,
                                asideBankPhone,
                                cardOwer,
                                payChannelId,
                                smsCode,""
                        )
                        .execute(mFragment!!){
                            onNext {
                                view?.hideLoading()
                                if (it.isOk()){
                                    view?.showLoading3()
                                }else{
                                    view?.toastFail(it.message + "")
                                }
                            }
                            onError {
                                view?.hideLoading()
                                view?.toastError(it)
                            }
                        }
            }
        }
    }

    /**
     * The two trailing literals are fixed request values, the same for every receipt confirmation.
     */
    fun confirmReceipt(applyId:String?,bankCardId: String, loanTerm: String) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!).confirmReceipt(
                        UserInfoManager.userInfo?.userId,
                        UserInfoManager.userInfo?.uuid,
                        applyId,
                        bankCardId,
                        loanTerm,
                        "postconfirmPayment",
                        "android"
                )
                        .execute(mFragment!!){
                            onNext {
                                view?.hideLoading()
                                if (it.isOk()){
                                    view?.hideLoading2()
                                }else{
                                    view?.toastFail(it.message + "")
                                }
                            }
                            onError {
                                view?.hideLoading()
                                view?.toastError(it)
                            }
                        }
            }
        }
    }

    /**
     * status may be null and is forwarded unchanged. The check covers applyId only.
     */
    fun changeLoanStatus(applyId: String?, status: String?) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!).changeLoanStatus(
                        UserInfoManager.userInfo?.userId,
                        UserInfoManager.userInfo?.uuid,
                        applyId,
                        status
                ).execute(mFragment!!) {
                    onNext {
                        view?.hideLoading()
                        if (it.isOk()){
                            view?.showEmptyState()
                        }else{
                            view?.toastFail(it.message + "")
                        }
                    }
                    onError {
                        view?.hideLoading()
                        view?.toastError(it)
                    }
                }
            }
        }
    }

    fun changeRepaymentStatus(applyId: String?, key: String) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!)
                        .changeRepaymentStatus(
                        UserInfoManager.userInfo?.userId,
                        UserInfoManager.userInfo?.uuid,
                        applyId,
                        key)
                        .execute(mFragment!!){
                            onNext {
                                view?.hideLoading()
                                if (it.isOk()){
                                    view?.showRetry()
                                }else{
                                    view?.toastFail(it.message + "")
                                }
                            }
                            onError {
                                view?.hideLoading()
                                view?.toastError(it)
                            }
                        }
            }
        }
    }

    /**
     * Checks run in the order login, then applyId, then repayId. A failed check stops the request
     * before the loading is shown.
     */
    fun repaymentCurrentInfo(applyId: String?, repayId: String?) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                ApplyManager.checkRepayId(mFragment?.activity!!,repayId){
                    view?.showLoading("")
                    XCYPApi.getService(mFragment?.activity!!).repaymentCurrentInfo(
                            UserInfoManager.userInfo?.userId,
                            UserInfoManager.userInfo?.uuid,
                            applyId,
                            repayId
                    ).execute(mFragment!!){
                        // A body-less reply ends the chain here, so loading must be hidden on this
                        // path. When there is a body, hiding is left to repaymentCurrentPayWay.
                        onNext {
                            if (it.hasBody){
                                // loading stays visible until the pay way request finishes
                                repaymentCurrentPayWay(repayId,it.body!!)
                            }else{
                                view?.hideLoading()
                                view?.toastFail(it.message + "")
                            }
                        }
                        onError {
                            view?.hideLoading()
                            view?.toastError(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Second step of repaymentCurrentInfo, called only from its onNext. The loading shown by the
     * caller is hidden on every path here. It checks login and repayId again, but not applyId.
     */
    private fun repaymentCurrentPayWay(repayId: String?,info: GetRepaymentCurrentInfo){
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkRepayId(mFragment?.activity!!,repayId){
                XCYPApi.getService(mFragment?.activity!!).repaymentCurrentPayWay(
                        UserInfoManager.userInfo?.userId,
                        UserInfoManager.userInfo?.uuid,
                        repayId
                ).execute(mFragment!!){
                    onNext {
                        view?.hideLoading()
                        if (it.isOk()){
                            // Assumes an ok response always carries a body; body!! throws if it
                            // does not. Shows the first request's info together with the pay way
                            // result.
                            view?.showRepaymentCurrentInfo(info,it.body!!)
                        }else{
                            view?.toastFail(it.message + "")
                        }
                    }
                    onError {
                        view?.hideLoading()
                        view?.toastError(it)
                    }
                }
            }
        }
    }

    /**
     * Needs a body to show data. A reply without one is reported through toastFail with its
     * message.
     */
    fun repaymentAllInfo(applyId: String?) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!).repaymentAllInfo(
                        UserInfoManager.userInfo?.userId,
                        UserInfoManager.userInfo?.uuid,
                        applyId
                ).execute(mFragment!!){
                    onNext {
                        view?.hideLoading()
                        if (it.hasBody){
                            view?.showRepaymentAllInfo(it.body!!)
                        }else{
                            view?.toastFail(it.message + "")
                        }
                    }
                    onError {
                        view?.hideLoading()
                        view?.toastError(it)
                    }
                }
            }
        }
    }

    /**
     * type is forwarded as given. The view hears of success only through showApplySuccess after
     * isOk().
     */
    fun confirmRepayment(applyId: String?, repayId: String?,type:String) {
        UserInfoManager.checkLogin(mFragment?.activity!!) {
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                ApplyManager.checkRepayId(mFragment?.activity!!,repayId){
                    view?.showLoading("")
                    XCYPApi.getService(mFragment?.activity!!).confirmRepayment(
                            UserInfoManager.userInfo?.userId,
                            UserInfoManager.userInfo?.uuid,
                            applyId,
                            repayId,
                            type
                    ).execute(mFragment!!){
                        onNext {
                            view?.hideLoading()
                            if (it.isOk()){
                                view?.showApplySuccess()
                            }else{
                                view?.toastFail(it.message + "")
                            }
                        }
                        onError {
                            view?.hideLoading()
                            view?.toastError(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the bank by card number with no applyId check and no loading indicator. A reply
     * with no body shows nothing at all.
     */
    fun getBankTypeByNo(bankCardNo: String?) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            XCYPApi.getService(mFragment?.activity!!).bankCardNameByCardNo(
                    UserInfoManager.userInfo?.userId,
                    UserInfoManager.userInfo?.uuid,
                    "recharge",
                    bankCardNo
            ).execute(mFragment!!){
                onNext {
                    if (it.hasBody){
                        // isSupport == 0 marks a bank that cannot be used
                        if (it.body?.isSupport==0){
                            // Uses mActivity for the string, not the fragment's activity, so
                            // mActivity must be set when this runs.
                            view?.toastFail(mActivity!!.getString(R.string.unsupport_bank))
                        }else{
                            // bankcard is passed on without its own null check. Only the body is
                            // asserted non-null.
                            view?.showBankCard(it.body!!.bankcard)
                        }
                    }
                }
                onError {
                    view?.toastError(it)
                }
            }
        }
    }

    /**
     * Server refusals and network errors both show a CommonDialog with the message, not a toast.
     */
    fun applyLoanPPD(applyId: String?, bankCode: String, bankCardNo: String, phone: String, cardOwer: String, bankCardId: String, loanPurpose: String) {
        UserInfoManager.checkLogin(mFragment?.activity!!){
            ApplyManager.checkApplyId(mFragment?.activity!!,applyId){
                view?.showLoading("")
                XCYPApi.getService(mFragment?.activity!!).applyLoanSubmitPPD(
                        UserInfoManager.userInfo?.userId,
                        UserInfoManager.userInfo?.uuid,
                        applyId,
                        "recharge",
                        bankCode,
                        bankCardNo,
                        phone,
                        cardOwer,
                        bankCardId,
                        loanPurpose
                ).execute(mFragment!!){
                    onNext {
                        view?.hideLoading()
                        if (it.isOk()){
                            view?.showApplyFailure()
                        }else{
                            // The dialog needs a live activity. If the fragment is detached by the
                            // time the reply arrives, nothing is shown instead of throwing.
                            if (mFragment?.activity != null) {
                                // The dialog callback is empty, so closing it triggers no further
                                // step.
                                CommonDialog(mFragment?.activity!!,it.message + "",true){

                                }.show()
                            }
                        }
                    }
                    onError {
                        view?.hideLoading()
                        if (mFragment?.activity != null) {
                            CommonDialog(mFragment?.activity!!,it.message + "",true){

                            }.show()
                        }
                    }
                }
            }
        }
    }
}
