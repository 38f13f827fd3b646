/*
 * Receives the reply to the change-password request sent by ModifyPasswordPresenterImpl and
 * reports it through that presenter's view.
 */
package com.telrilio.noah.modules.account.password.modify

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.utils.http.rest.callback.StringCallback

/**
 * 修改密码回调
 *
 */
class ChangePasswordCallback(private val presenter: ModifyPasswordPresenterImpl,
							 context: Context) : StringCallback(context) {
	/**
	 * Closes the loading dialog before showing the server message and code, so the form is usable
	 * again.
	 */
	override fun onError(error: HttpError) {
		presenter.mView.dismissLoading(true)
		presenter.mView.showToast(error.message, true, error.code)
	}

	override fun onSuccess(s: String?) {
		presenter.mView.apply {
			this.dismissLoading(true)
			this.showSuccess("")
		}
	}

}
