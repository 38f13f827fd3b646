/*
 * Handles the server reply to the bind request sent by WechatBindPresenterImpl.bindWechat. On
 * success it stores the returned user and reports success; on error it shows the server's message
 * and code. Both paths close the loading state.
 */
package com.telrilio.noah.modules.wechat.bind

import android.content.Context

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.User
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.manager.UserManager

/**
 * 绑定手机回调
 */
class BindCallback(private val presenter: WechatBindPresenterImpl, private val password: String?, private val phone: String, context: Context) : AppResponseParser<User>(context) {
    override fun onSuccess(user: User) {
        UserManager.getInstance().setUser(presenter.view.context, user)
        // The phone is saved with the user info only when a password was sent with the request.
        if (!password.isNullOrEmpty()) {
            UserManager.getInstance().saveUserInfo(presenter.view.context, phone)
        }
        // This closes the loading indicator that bindWechat showed before sending the request.
        presenter.view.dismissLoading(true)
        presenter.view.showSuccess("")
    }

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }
}
