package com.telrilio.noah.modules.account.register

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView

/**
 * 注册界面的View层接口，用于显示和处理ui事件的操作
 *
 */
interface RegisterView : BaseView, BaseLifecycleView {
	/**
	 * 注册成功
	 */
	fun onRegisterSuccess()

	/**
	 * 开始获取验证码的倒计时
	 *
	 * @param delay 延迟，以秒为单位
	 */
	fun startCountdown(delay: Int)

	/**
	 * 显示错误信息
	 *
	 * @param message 错误提示信息
	 */
	fun showError(message: String)
}
