/*
 * Fetches main-screen data through XCYPApi with the current user's id and uuid and hands the
 * results to the View; each request runs through execute with the activity.
 */
package com.telrilio.noah.modules.main

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * 主界面数据presenter
 */
class MainPresenter(activity: RxAppCompatActivity, view: MainContract.View) : BasePresenter<MainContract.View>(activity, view), MainContract.Presenter {

    /**
     *  首页加载
     */
    fun loadHome(loadStatus: String) {
        val observable = XCYPApi.getService(activity!!).home(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid,"postloanIndex","android")
        observable.execute(activity!!) {
            onNext {
                // Every outcome calls showHomeLoan once, with null on an empty body or an error,
                // and passes loadStatus through unchanged.
                if (it.hasBody) {
                    view?.showHomeLoan(it.body!!,loadStatus)
                } else {
                    view?.toastFail(it.message + "")
                    view?.showHomeLoan(null,loadStatus)
                }
            }

            onError {
                view?.toastError(it)
                view?.showHomeLoan(null,loadStatus)
            }
        }
    }

    /**
     * 首页弹窗
     */
    fun loadHomePopUp() {
        // The global flag gates the pop-up; it is cleared only after a pop-up with a body is
        // shown, so empty or failed responses let a later call try again.
        if(AppGlobalStatusManager.showHomePopUpWindow){
            val observable = XCYPApi.getService(activity!!).getHomePopUp(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid)
            observable.execute(activity!!) {
                onNext {
                    if (it.hasBody) {
                        view?.showHomePop(it.body)
                        AppGlobalStatusManager.showHomePopUpWindow = false
                    } else {
                        view?.showHomePop(null)
                    }
                }

                onError {
                    view?.showHomePop(null)
                }
            }
        }
    }

    /**
     * 首页弹窗成功上报
     */
    fun confirmHomePopUp(){
        // Sent only when a user is present.
        if (UserInfoManager.userInfo != null) {
            val observable = XCYPApi.getService(activity!!).homePopUpConfirm(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid)
            observable.execute(activity!!) {
                // Results are ignored either way; the call only reports the confirmation to the
                // server.
                onNext { }

                onError { }
            }
        }
    }


}
