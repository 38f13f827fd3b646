/*
 * Drives the bank-card verification screen. Each method first runs UserInfoManager.checkLogin, and
 * most then run ApplyManager.checkApplyId. Inside those callbacks it makes one XCYPApi call with
 * the current user's userId and uuid, and passes the body or the error to the view. The chain ends
 * in verifyBankCardSave, which on success notifies subscribers, closes this activity and moves on
 * to loan submission.
 */
package com.telrilio.noah.modules.verify.bankcard

import com.telrilio.noah.R
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.manager.ApplyManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

class VerifySavingCardPresenter(activity: RxAppCompatActivity, view: VerifySavingCardContract.View):BasePresenter<VerifySavingCardContract.View>(activity, view), VerifySavingCardContract.Presenter {

    /**
     * Requests card-init data for applyId under the fixed "recharge" scene.
     */
    override fun bankCardInit(applyId: String?) {

        UserInfoManager.checkLogin(mActivity!!) {
            ApplyManager.checkApplyId(mActivity!!, applyId) {
                execute(XCYPApi.getService(mActivity!!).verifyCardInit(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid, applyId, "recharge"), mActivity!!) {
                    onNext {
                        if(it.hasBody) {
                            // A body with statusCode 2 is ignored with no message. Any other code
                            // passes the whole body to showUserInfo.
                            if(it.body!!.statusCode != 2) {
                                mView?.showUserInfo(it.body!!)
                            }
                        } else {
                            // Appending an empty string turns a null message into the text "null"
                            // instead of passing null to toastFail.
                            mView?.toastFail(it.message + "")
                        }
                    }

                    onError {
                        mView?.toastError(it)
                    }
                }
            }
        }
    }

    /**
     * Loads the card-binding protocol texts for applyId. A response without a body is dropped
     * without telling the user.
     */
    override fun bindCardProtocol(applyId: String?) {
        UserInfoManager.checkLogin(mActivity!!) {
            ApplyManager.checkApplyId(mActivity!!, applyId) {
                execute(XCYPApi.getService(mActivity!!).bindCardProtocol(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid, applyId), mActivity!!) {

                    onNext {
                        if(it.hasBody) {
                            mView?.showProtocols(it.body!!)
                        }
                    }

                    onError {
                        mView?.toastError(it)
                    }

                }
            }

        }

    }

    /**
     * Needs no apply id. The cached body goes to showBankCard as is and may be null.
     */
    override fun bankCardCache() {
        UserInfoManager.checkLogin(mActivity!!) {
            execute(XCYPApi.getService(mActivity!!).verifyBankCardCache(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid), mActivity!!) {

                onNext {
                    if(it.hasBody) {
                        mView?.showBankCard(it.body)
                    }
                }

                onError {
                    mView?.toastError(it)
                }
            }
        }
    }

    override fun getBankTypeByNo(bankCardNo: String?) {
        UserInfoManager.checkLogin(mActivity!!) {
            execute(XCYPApi.getService(mActivity!!).bankCardNameByCardNo(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid, "recharge", bankCardNo), mActivity!!) {

                onNext {
                    if(it.hasBody) {

                        // An isSupport of 0 shows the unsupported-bank text, and the card is not
                        // shown. Any other value fills the card from body.bankcard.
                        if(it.body?.isSupport == 0) {
                            mView?.toastFail(mActivity!!.getString(R.string.unsupport_bank))

                        } else {
                            mView?.showBankCard(it.body!!.bankcard)
                        }
                    }
                }

                onError {
                    mView?.toastError(it)
                }


            }
        }


    }

    /**
     * Submits the owner, number, bank code and phone for applyId. The parameter order differs from
     * the API call, which takes bankCode before bankCardNo.
     */
    override fun verifyBankCardSave(applyId: String?, bankCardNo: String, bankCode: String, asideBankPhone: String, cardOwer: String) {

        UserInfoManager.checkLogin(mActivity!!) {
            ApplyManager.checkApplyId(mActivity!!, applyId) {
                // The loading state is shown only once both checks pass. It is hidden first in
                // both onNext and onError, so no outcome leaves it up.
                mView?.showLoading("")
                execute(XCYPApi.getService(mActivity!!).verifyBankCardSave(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid, applyId, bankCode, bankCardNo, asideBankPhone, cardOwer), mActivity!!) {

                    onNext {
                        mView?.hideLoading()
                        if(it.isOk()) {
                            // On success, AppEvent "type_verify_status" tells other subscribers
                            // the verification status changed. The screen is then finished, and
                            // loan submission opens with applyId under "key_loan_apply_id".
                            EventBus.getDefault().post(AppEvent("type_verify_status"))
                            mActivity!!.finish()
                            ActivityRouter.openLoanSubmit(mActivity!!, mapOf(Pair("key_loan_apply_id", applyId)))
                        } else {
                            // A response that fails isOk shows its message and keeps the user on
                            // this screen so they can retry.
                            mView?.toastFail(it.message + "")
                        }
                    }

                    onError {
                        mView?.hideLoading()
                        mView?.toastError(it)
                    }
                }
            }
        }





    }
}
