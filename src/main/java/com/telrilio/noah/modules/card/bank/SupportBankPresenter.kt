/*
 * Fetches the supported banks for a card type on behalf of the bank-list screen. The request is
 * made inside the login check, using the current user's id and uuid. Records from a response body
 * go to the view. A response without a body becomes a fail message, and a transport error is
 * passed on as is.
 */
package com.telrilio.noah.modules.card.bank

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class SupportBankPresenter(activity: RxAppCompatActivity, view: SupportBankContract.View): BasePresenter<SupportBankContract.View>(activity,view),SupportBankContract.Presenter{

    fun loadBankList(cardType:String) {
        // The request is issued only from within checkLogin's callback.
        UserInfoManager.checkLogin(activity!!) {
            execute(XCYPApi.getService(activity!!).supportBankList(UserInfoManager.getUserInfo()?.userId, UserInfoManager.getUserInfo()?.uuid,cardType), activity!!) {
                onNext {
                    // A response without a body reports its message through toastFail instead of
                    // clearing the list.
                    if (it.hasBody){
                        view?.showBankCards(it.body!!.records)
                    }else{
                        view?.toastFail(it.message + "")

                    }
                }

                onError {
                    view?.toastError(it)
                }

            }
        }
    }
}
