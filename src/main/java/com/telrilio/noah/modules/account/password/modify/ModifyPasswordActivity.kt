/*
 * Screen where the user types the old password and the new one twice. One shared
 * PasswordTextWatcher checks, after every edit, whether the submit button should be enabled. A
 * click passes the three texts to the presenter, which is built in onCreate after setContentView.
 * When the presenter reports success, showSuccess shows a toast and restarts the login task with a
 * cleared back stack.
 */
package com.telrilio.noah.modules.account.password.modify

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.R
import com.telrilio.noah.modules.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_account_modify_password.*

class ModifyPasswordActivity : AppBaseActivity(), View.OnClickListener, ModifyPasswordView {

	private lateinit var presenter: ModifyPasswordPresenter
	/** 输入框文字监听 */
	private val textWatcher = PasswordTextWatcher(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_account_modify_password)
		presenter = ModifyPasswordPresenterImpl(this)
	}

	override fun initViews() {
		super.initViews()
		oldPassword.addTextChangedListener(textWatcher)
		password.addTextChangedListener(textWatcher)
		ensurePassword.addTextChangedListener(textWatcher)
		// 提交按钮点击事件
		submit.setOnClickListener(this)
		// The button starts disabled because all three fields are empty until the watcher reports
		// input.
		submit.isEnabled = false
	}

	/**
	 * 输入框内容发生变化
	 */
	companion object {
		@JvmStatic
		fun onInputChanged(activity: ModifyPasswordActivity) {
			activity.updateSubmitState()
		}
	}

	/**
	 * 更新提交按钮的样式
	 */
	private fun updateSubmitState() {
		// Enabled only when none of the three fields is empty; content checks, such as whether the
		// passwords match, happen later in the presenter.
		submit.isEnabled = !TextUtils.isEmpty(oldPassword.inputText)
				&& !TextUtils.isEmpty(password.inputText)
				&& !TextUtils.isEmpty(ensurePassword.inputText)
	}

	override fun showSuccess(message: String) {
		ToastUtils.showToast(this, R.string.modify_success)
		// 信息更新成功，回到主页面
		ActivityNavigator.from(this)
				.action("com.telrilio.noak.xincheng.ACTION_LOGIN")
				.flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.start()
	}

	override fun onClick(v: View) {
		// Taps in quick succession are dropped, so each burst sends only one request.
		if (ClickUtils.isFastClick()) {
			return
		}
		// 修改密码
		val oldPassword = oldPassword.inputText
		val password = password.inputText
		val ensurePassword = ensurePassword.inputText
		presenter.changePassword(oldPassword, password, ensurePassword)
	}
}
