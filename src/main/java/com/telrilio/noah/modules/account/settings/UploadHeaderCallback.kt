/*
 * Handles the server's reply to an avatar upload, and both outcomes hide the loader. On success it
 * shows a toast, stores the returned URL on the user captured when the upload began, and saves
 * that user through UserManager.
 */
package com.telrilio.noah.modules.account.settings

import android.content.Context
import com.telrilio.common.ui.ToastUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.R
import com.telrilio.noah.entries.User
import com.telrilio.noah.entries.result.UploadHeaderResult
import com.telrilio.noah.http.AppResponseParser
import com.telrilio.noah.manager.UserManager

internal class UploadHeaderCallback(private val presenter: AccountSettingsPresenterImpl,
                                    private val user: User, context: Context) : AppResponseParser<UploadHeaderResult>(context) {

    /**
     * On failure nothing is saved, and the header keeps showing the picked photo.
     */
    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
    }

    override fun onSuccess(result: UploadHeaderResult) {
        presenter.view.dismissLoading(true)
        ToastUtils.showToast(presenter.view.context, R.string.modify_header_success)
        user.headPicUrl = result.fileUrl
        UserManager.getInstance().setUser(presenter.view.context, user)
    }

}
