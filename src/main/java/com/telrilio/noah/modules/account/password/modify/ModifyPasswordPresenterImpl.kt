/*
 * Checks the password-change form and, if it passes, posts the old and new passwords with the
 * stored user's id and uuid, handing the reply to ChangePasswordCallback.
 */
package com.telrilio.noah.modules.account.password.modify

import android.text.TextUtils
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

/**
 * 修改密码的Presenter实现类
 *
 */

class ModifyPasswordPresenterImpl(val mView: ModifyPasswordView) : ModifyPasswordPresenter {

    override fun changePassword(oldPassword: String, password: String, ensurePassword: String) {
        // 检查新密码和原密码是否一样
        if (TextUtils.equals(oldPassword, password)) {
            mView.showToast("新密码和旧密码相同，请更换密码", true, 0)
            return
        }

        //校验密码
        val validate = UserManager.validateConfirmPassword(mView.context, password, ensurePassword)
        // validateConfirmPassword returns an error text, or an empty one when the new password and
        // its confirmation pass; any text is shown and stops the request.
        if (!TextUtils.isEmpty(validate)) {
            mView.showToast(validate, true, 0)
            return
        }
        //显示加载窗口
        mView.showLoading(null, true)
        //获取用户信息
        val user = UserManager.getInstance().getUser(mView.context)
        //请求密码修改接口
        RestClient.newRequest().let {
            it.url(ApiUrls.changePasswordWithoutCode())
            //新的密码
            it.param("newPassword", password)
            //旧的密码
            it.param("oldPassword", oldPassword)
            //用户ID
            it.param("userId", user!!.userId)
            //UUID
            it.param("uuid", user.uuid)
            it.execute(ChangePasswordCallback(this, mView.context))
        }
    }

}
