package com.telrilio.noah.modules.account.register

import com.telrilio.common.mvp.base.BasePresenter

/**
 * 注册页面的Presenter层接口，用于处理注册页面的业务逻辑处理
 *
 */
interface RegisterPresenter : BasePresenter {
	/**
	 * 触发注册操作
	 *
	 * @param name 输入框中的用户名
	 * @param verifyCode 验证码
	 * @param password 密码
	 * @param ensurePassword 确认密码
	 */
	fun register(name: String, verifyCode: String, password: String, ensurePassword: String)

	/**
	 * 请求获取验证码
	 *
	 * @param phone 用户名(手机号)
	 * @param captchaCode 图形验证码
	 */
	fun requestCaptcha(phone: String?, captchaCode: String?)
}
