/*
 * Presenter for the bank card screen: it looks up a card's bank, fetches the binding protocols,
 * requests an SMS code, binds a card, and saves card details. Every method builds its request
 * inside the callback given to UserInfoManager.checkLogin, and all but getBankTypeByNo also nest
 * it inside ApplyManager.checkApplyId, so a request runs only when those callbacks are invoked.
 * Requests go through XCYPApi with the userId and uuid read from UserInfoManager, and execute
 * routes each reply to an onNext or onError block that calls back into the view. The presenter
 * keeps no state of its own beyond the activity and view supplied through BasePresenter.
 */
package com.telrilio.noah.modules.card.bank

import com.telrilio.noah.R
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * The activity is passed to BasePresenter and is read back as mActivity, which each method
 * force-unwraps for service creation, execute, string lookup and finishing.
 */
class BankCardPresenter(activity: RxAppCompatActivity, view: BankCardContract.View) :
        BasePresenter<BankCardContract.View>(activity, view), BankCardContract.Presenter {

    override fun bindCardProtocol(applyId: String?) {
        UserInfoManager.checkLogin(mActivity!!) {

            ApplyManager.checkApplyId(mActivity!!, applyId) {

                execute(XCYPApi.getService(mActivity!!).bindCardProtocol(
                        UserInfoManager.getUserInfo()?.userId,
                        UserInfoManager.getUserInfo()?.uuid,
                        applyId),
                        mActivity!!) {

                    onNext {
                        // A reply without a body produces no view call at all, so the screen gets
                        // neither protocols nor an error message.
                        if (it.hasBody) {
                            view?.showProtocols(it.body!!)
                        }
                    }

                    onError {
                        // Appending an empty string turns a null message into the text "null"
                        // instead of passing null to the view.
                        view?.toastFail(it.message + "")
                    }
                }
            }
        }
    }

    override fun getBankTypeByNo(cardType: String, cardNo: String?) {
        UserInfoManager.checkLogin(mActivity!!) {
            execute(XCYPApi.getService(mActivity!!).bankCardNameByCardNo(
                    UserInfoManager.getUserInfo()?.userId,
                    UserInfoManager.getUserInfo()?.uuid,
                    cardType,
                    cardNo),
                    mActivity!!) {
                onNext {
                    if (it.hasBody) {
                        // The isSupport flag picks the branch: for example, a body with isSupport
                        // 0 gets the unsupported-bank toast, and any other value, such as 1,
                        // passes its bankcard to showBankCard.
                        if (it.body != null && it.body!!.isSupport == 0) {
                            view?.toastFail(mActivity!!.getString(R.string.unsupport_bank))
                        } else {
                            view?.showBankCard(it.body!!.bankcard)
                        }
                    }
                }

                // Unlike the other methods, this error path hands the throwable itself to the view
                // rather than its message text.
                onError {
                    view?.toastError(it)
                }
            }
        }
    }

    override fun bindCardSendSms(applyId: String?, cardType: String, bankCode: String, bankCardNo: String, phone: String) {
        UserInfoManager.checkLogin(mActivity!!) {

            ApplyManager.checkApplyId(mActivity!!, applyId) {

                execute(XCYPApi.getService(mActivity!!).bindCardSendSms(
                        UserInfoManager.getUserInfo()?.userId,
                        UserInfoManager.getUserInfo()?.uuid,
                        applyId,
                        cardType,
                        "",
                        bankCode,
                        bankCardNo,
                        phone),
                        mActivity!!) {

                    onNext {
                        // Here a missing body counts as a failed send and is reported through
                        // showSmsFail, the same callback used for network errors.
                        if (it.hasBody) {
                            view?.showSmsCodeResult(it.body!!)
                        } else {
                            view?.showSmsFail(it.message + "")
                        }
                    }

                    onError {
                        view?.showSmsFail(it.message + "")
                    }
                }
            }
        }
    }

    override fun bindCard(applyId: String?, cardType: String, bankCardId: String, bankCode: String, bankCardNo: String, asideBankPhone: String, cardOwer: String, payChannelId: String, smsCode: String, setUpType: String) {
        UserInfoManager.checkLogin(mActivity!!) {
            ApplyManager.checkApplyId(mActivity!!, applyId) {

                // Loading is shown before the request, and both the success and error blocks hide
                // it, so the indicator is cleared whichever way the call ends.
                view?.showLoading("")
                execute(
                        XCYPApi.getService(mActivity!!).bindCard(
                                UserInfoManager.getUserInfo()?.userId,
                                UserInfoManager.getUserInfo()?.uuid,
                                applyId,
                                cardType,
                                bankCardId,
                                bankCode,
                                bankCardNo,
                                asideBankPhone,
                                cardOwer,
                                payChannelId,
                                smsCode,
                                setUpType),
                        mActivity!!
                ) {

                    onNext {
                        view?.hideLoading()
                        // Success is judged by isOk() rather than by the presence of a body, and
                        // only a passing reply reaches onBindSuccess.
                        if (it.isOk()) {
                            view?.onBindSuccess()
                        } else {
                            view?.toastFail(it.message + "")
                        }
                    }

                    onError {
                        view?.hideLoading()
                        view?.toastFail(it.message + "")
                    }
                }
            }
        }
    }

    /**
     * Unlike bindCard, a successful save reports nothing to the view and closes the activity
     * instead.
     */
    override fun bankCardSave(applyId: String?, bankCardNo: String, bankCode: String, asideBankPhone: String, cardOwer: String) {
        UserInfoManager.checkLogin(mActivity!!) {
            ApplyManager.checkApplyId(mActivity!!, applyId) {
                view?.showLoading("")
                execute(
                        XCYPApi.getService(mActivity!!).verifyBankCardSave(
                                UserInfoManager.getUserInfo()?.userId,
                                UserInfoManager.getUserInfo()?.uuid,
                                applyId,
                                bankCode,
                                bankCardNo,
                                asideBankPhone,
                                cardOwer,
                                ""),
                        mActivity!!
                ) {

                    onNext {
                        view?.hideLoading()
                        if (it.isOk()) {
                            // Finishing happens after hideLoading, so the indicator is already
                            // dismissed when the screen closes.
                            mActivity!!.finish()
                        } else {
                            view?.toastFail(it.message + "")
                        }
                    }

                    onError {
                        view?.hideLoading()
                        view?.toastFail(it.message + "")
                    }
                }
            }
        }
    }
}
