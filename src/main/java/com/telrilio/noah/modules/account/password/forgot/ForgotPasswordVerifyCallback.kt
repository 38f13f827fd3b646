/*
 * Handles the reset-password reply. An error closes loading and shows the server message and code.
 * Success closes loading and opens the login action.
 */
package com.telrilio.noah.modules.account.password.forgot

import android.content.Context
import android.content.Intent
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.result.ForgotPasswordVerify
import com.telrilio.noah.http.AppResponseParser

class ForgotPasswordVerifyCallback(private val presenter: ForgotPasswordPresenterImpl, context: Context?) : AppResponseParser<ForgotPasswordVerify>(context) {

    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(verify: ForgotPasswordVerify?) {
        presenter.view.dismissLoading(true)

        val navigator = ActivityNavigator.from(presenter.view.context)
        navigator.action("com.telrilio.noak.xincheng.ACTION_LOGIN")
        // NEW_TASK with CLEAR_TASK clears the current task, so back cannot return to the reset
        // screens.
        navigator.flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        navigator.start()
        navigator.finish()
    }
}
