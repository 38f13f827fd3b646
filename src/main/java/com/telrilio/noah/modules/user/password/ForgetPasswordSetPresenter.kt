/*
 * Sends the new password, phone and token to the forget-password endpoint and passes the result
 * back to the view. The loading indicator shown before the call is hidden on both the success and
 * the error path.
 */
package com.telrilio.noah.modules.user.password

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.telrilio.noah.router.ActivityRouter
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class ForgetPasswordSetPresenter(activity: RxAppCompatActivity,view: ForgetPasswordSetContract.View):BasePresenter<ForgetPasswordSetContract.View>(activity,view),ForgetPasswordSetContract.Presenter {
  fun resetPassword(phone:String,password: String,token:String){
      view?.showLoading("")
      val ob=XCYPApi.getService(activity!!).forgetPasswordSet(phone,password,token)
      ob.execute(activity!!){
          onNext {
              view?.hideLoading()
              // A response body counts as success: the returned phone, or an empty string if it
              // has none, is saved and the phone-login screen opens. Otherwise the response
              // message is shown in a dialog.
              if(it.hasBody){
                  UserInfoManager.saveUserMobile(it.body!!.phone?:"")
                  ActivityRouter.openPhoneLogin(activity!!)
              }else{
                  view?.promptDialogWithDefaults(it.message + "")
              }
          }
          onError {
              view?.hideLoading()
              view?.promptDialogWithDefaults(it.message + "")
          }
      }
  }
}
