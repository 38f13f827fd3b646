/*
 * Handles the registration reply. On success the returned User is stored through UserManager
 * before the view is told; on failure the server message is shown.
 */
package com.telrilio.noah.modules.account.register

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.User
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.manager.UserManager

/**
 * 注册页面的回调监听
 *
 */
class RegisterCallback(
        private val presenter: RegisterPresenterImpl,
        context: Context) : AppResponseParser<User>(context) {
    override fun onError(error: HttpError) {
        presenter.mView.dismissLoading(true)
        // 注册失败，显示提示信息
        presenter.mView.showToast(error.message, true, 0)
    }

    override fun onSuccess(response: User?) {
        // The user is saved before onRegisterSuccess is called, so the next screen can already
        // read it.
        UserManager.getInstance().setUser(presenter.mView.context, response!!)
        //取消加载窗口
        presenter.mView.dismissLoading(true)
        //注册成功
        presenter.mView.onRegisterSuccess()
    }
}
