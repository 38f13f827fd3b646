/*
 * Handles the user sync response: on success it stores the User through UserManager before telling
 * the optional listener, and errors pass straight through.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.User
import com.telrilio.noah.http.AppResponseParser

class UserSaveCallback(private val callback: UserManager.SyncUserListener?, private val context: Context) : AppResponseParser<User>() {

    override fun onError(error: HttpError) {
        callback?.onError(error)
    }

    override fun onSuccess(result: User) {
        // Because this runs before the listener is called, the listener already sees the new user
        // in UserManager.
        UserManager.getInstance().setUser(context, result)
        callback?.onSuccess(result)
    }

}
