/*
 * Runs the registration screen's two requests: sending the SMS code and creating the account.
 * register checks the account, the password and the confirmation in that order, stopping at the
 * first non-empty error text, then posts phone, password and code with RegisterCallback.
 * requestCaptcha needs only a phone number and hands its reply to CaptchaCallback.
 */
package com.telrilio.noah.modules.account.register

import android.text.TextUtils
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager

/**
 * 注册界面的Presenter类，实现RegisterPresenter接口
 *
 */
class RegisterPresenterImpl(val mView: RegisterView) : RegisterPresenter {

    override fun register(name: String, verifyCode: String, password: String, ensurePassword: String) {
        // 校验用户名是否合法
        val validate = UserManager.validateAccount(mView.context, name)
        if (!TextUtils.isEmpty(validate)) {
            mView.showToast(validate, true, 0)
            return
        }
        //校验密码
        val pwdValidate = UserManager.validatePassword(mView.context, password)
        if (!TextUtils.isEmpty(pwdValidate)) {
            mView.showToast(pwdValidate, true, 0)
            return
        }
        //确保密码
        val ensureValidate = UserManager.validateConfirmPassword(mView.context, password, ensurePassword)
        if (!TextUtils.isEmpty(ensureValidate)) {
            mView.showToast(ensureValidate, true, 0)
            return
        }
        // 显示加载窗口
        mView.showLoading(null, true)
        // 注册新用户
        val client = RestClient.newRequest().url(ApiUrls.register())
                .param("phone", name)
                .param("password", password)
                .param("code", verifyCode)
        // RegisterCallback closes the loading dialog shown above in both its success and error
        // paths.
        client.execute(RegisterCallback(this, mView.context))
    }

    override fun requestCaptcha(phone: String?, captchaCode: String?) {
        if (phone.isNullOrEmpty()) {
            mView.showError("请输入手机号码")
            return
        }
        // A missing image code is sent as an empty string; unlike register, no loading dialog is
        // shown here.
        val client = RestClient.newRequest().url(ApiUrls.sendRegisterSmsNotice())
                .param("phone", phone)
                .param("captchaCode", captchaCode ?: "")
        client.execute(CaptchaCallback(this, mView.context))
    }
}
