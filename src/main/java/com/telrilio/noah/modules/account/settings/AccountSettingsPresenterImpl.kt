/*
 * Carries out avatar upload and logout against the server, sending the stored user's userId and
 * uuid each time. An upload shows a blocking loader and leaves its result to UploadHeaderCallback,
 * which also hides the loader. Logout sends its request and then moves to the login screen
 * straight away, without waiting for a reply.
 */
package com.telrilio.noah.modules.account.settings

import android.content.Intent
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.common.utils.http.rest.callback.EmptyHttpCallback
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.manager.UserManager
import java.io.File

class AccountSettingsPresenterImpl(internal val view: AccountSettingsView) : AccountSettingsPresenter {

    override fun uploadHeader(filePath: String) {
        val user = UserManager.getInstance().getUser(view.context)
        view.showLoading(null, true)
        val builder = RestClient.create()
        builder.url(ApiUrls.uploadHeadPhoto())
                .addFile("picFile", File(filePath))
                .addParam("userId", user!!.userId)
                .addParam("uuid", user.uuid)
                .enqueue(UploadHeaderCallback(this, user, view.context))
    }

    override fun logout() {
        val user = UserManager.getInstance().getUser(view.context)!!
        val builder = RestClient.create()
        builder.url(ApiUrls.loginOut())
                .addParam("userId", user.userId)
                .addParam("uuid", user.uuid)
                .enqueue(EmptyHttpCallback())
        val navigator = ActivityNavigator.from(view.context)
        navigator.setAction("com.telrilio.noak.xincheng.ACTION_LOGIN")
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to the
        // logged-in screens.
        navigator.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        navigator.navigate()
    }
}
