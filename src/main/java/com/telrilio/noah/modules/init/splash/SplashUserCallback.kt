/*
 * Listens for the splash user sync: success does nothing, while failure clears stored account info
 * and stops the loading state.
 */
package com.telrilio.noah.modules.init.splash

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.User
import com.telrilio.noah.manager.UserManager

class SplashUserCallback(private val presenter: SplashPresenter) : UserManager.SyncUserListener {
    override fun onSuccess(user: User) {
    }

    override fun onError(error: HttpError) {
        val userManager = UserManager.getInstance()
        userManager.clearAccountInfo(presenter.view.context)
        presenter.view.setLoading(false)
    }

}
