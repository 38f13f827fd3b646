/*
 * Sends each finished edit in any field it is attached to on to ModifyPasswordActivity, which
 * re-evaluates the submit button; the before and during callbacks do nothing.
 */
package com.telrilio.noah.modules.account.password.modify

import android.text.Editable
import android.text.TextWatcher

/**
 * 文字发生变化的监听类
 *
 */
class PasswordTextWatcher(private val activity: ModifyPasswordActivity) : TextWatcher {
	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

	override fun afterTextChanged(s: Editable) {
		// 更新提交按钮的样式
		ModifyPasswordActivity.onInputChanged(activity)
	}
}
