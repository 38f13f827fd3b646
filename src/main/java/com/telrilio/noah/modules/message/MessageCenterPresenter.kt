package com.telrilio.noah.modules.message

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class MessageCenterPresenter(activity: RxAppCompatActivity, view: MessageCenterContract.View) :
        BasePresenter<MessageCenterContract.View>(activity, view), MessageCenterContract.Presenter {

    /**
     * refresh is not sent to the server; it only tells the view how to apply the result.
     */
    fun loadMessages(pageSize: String, pageNo: String, refresh: Boolean) {
        UserInfoManager.checkLogin(activity!!) {
            val observable = XCYPApi.getService(activity!!).messageCenterList(
                    userId = (UserInfoManager.userInfo?.userId),
                    token = (UserInfoManager.userInfo?.uuid),
                    pageSize = pageSize,
                    pageNo = pageNo
            )
            observable.execute(activity!!) {
                onNext {
                    if (it.hasBody) {
                        view?.showMessages(it.body!!, refresh)
                    } else {
                        // A missing body and a failed request both still call showMessages with
                        // null, so the view gets exactly one callback per load.
                        view?.showMessages(null, refresh)
                    }
                }
                onError {
                    view?.showMessages(null, refresh)
                    view?.toastError(it)
                }
            }
        }
    }

    fun markMessageRead(warnMessageNo: String?) {
        // The result of marking a message as read is ignored
        XCYPApi.getService(activity!!).messageRead(warnMessageNo).execute(activity!!) {
            // Empty handlers keep failures silent.
            onNext { }
            onError { }
        }
    }

    fun loadSpecialRepayInfo(orderId: String) {
        UserInfoManager.checkLogin(activity!!) {
            view?.showLoading("")
            val observable = XCYPApi.getService(activity!!).specialRepayInfo(
                    userId = (UserInfoManager.userInfo?.userId),
                    token = (UserInfoManager.userInfo?.uuid),
                    orderId = orderId)
            observable.execute(activity!!) {
                onNext {
                    // Loading is hidden on every outcome, success, empty body or error, to pair
                    // with the showLoading call above.
                    view?.hideLoading()
                    if (it.hasBody) {
                        view?.showSpecialRepay(orderId, it.body!!)
                    } else {
                        // String concatenation always yields a non-null String, so a null message
                        // is shown as the text "null".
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
