/*
 * Sends the password change for the current user and reports the result back to the view.
 * modifyPassword passes its work as the callback to UserInfoManager.checkLogin. That work shows
 * loading, then calls the API with the userId and uuid from the stored user info.
 */
package com.telrilio.noah.modules.user.password

import com.telrilio.noah.R
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class ModifyPasswordPresenter(activity: RxAppCompatActivity, view: ModifyPasswordContract.View) : BasePresenter<ModifyPasswordContract.View>(activity, view), ModifyPasswordContract.Presenter {
    fun modifyPassword(oldPassword:String,newPassword:String){
        UserInfoManager.checkLogin(mActivity!!) {
            mView?.showLoading("")
            XCYPApi.getService(mActivity!!).modifyPassword(
                    UserInfoManager.getUserInfo()?.userId,
                    UserInfoManager.getUserInfo()?.uuid,
                    oldPassword,
                    newPassword
                    ).execute(mActivity!!) {
                // Loading is hidden before the branch, so it is cleared whether or not the server
                // accepts the change.
                onNext {
                    mView?.hideLoading()
                    if (it.isOk()) {
                        mView?.toastSuccess(mActivity!!.getString(R.string.modify_success))
                        // On success the screen is closed right after the toast.
                        mActivity!!.finish()
                    } else {
                        // Appending an empty string turns a null message into the text "null"
                        // rather than passing null.
                        mView?.toastFail(it.message + "")
                    }
                }
                onError {
                    // Network or execution errors also clear loading before the failure toast.
                    mView?.hideLoading()
                    mView?.toastFail(it.message + "")
                }
            }


            }
    }
}
