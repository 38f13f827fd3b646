package com.telrilio.noah.modules.account.password.modify

import com.telrilio.common.mvp.base.BasePresenter

/**
 * 修改密码的Presenter接口
 *
 */

interface ModifyPasswordPresenter : BasePresenter {
	/**
	 * 修改密码
	 *
	 * @param oldPassword 旧密码
	 * @param password 新密码
	 * @param ensurePassword 再次确认的新密码
	 */
	fun changePassword(oldPassword: String, password: String, ensurePassword: String)
}
