/*
 * Handles a login response parsed as a User, passing errors straight to the optional listener.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.User
import com.telrilio.noah.http.AppResponseParser

class SyncUserCallback(
    private val manager: UserManager,
    private val callback: UserManager.SyncUserListener?,
    private val context: Context,
    private val phone: String
) : AppResponseParser<User>() {

    override fun onError(error: HttpError) {
        callback?.onError(error)
    }

    override fun onSuccess(result: User) {
        manager.setUser(context, result)
        manager.saveUserInfo(context, phone)
        // Runs after the user and phone are stored, so the listener can read the new user back
        // through UserManager.getUser.
        callback?.onSuccess(result)
    }

}
