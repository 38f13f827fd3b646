/*
 * Holds the signed-in user as a process-wide singleton, keeping it in memory and persisting it as
 * JSON through SpUtils under key_cache_user. The stored copy survives a restart. sync posts the
 * phone and password to the login endpoint, and SyncUserCallback then stores the returned user and
 * account. requestUserInfo re-queries the profile for the cached user's id and uuid, and
 * clearAccountInfo drops both copies. The companion validators return an empty string on valid
 * input or a localized message otherwise.
 */
package com.telrilio.noah.manager

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.telrilio.common.ui.SpUtils
import com.telrilio.common.ui.ValidateUtils
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.R
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.User

class UserManager private constructor() {

    /**
     * In-memory copy; null until it is loaded from the cache or set, and reset by
     * clearAccountInfo.
     */
    private var user: User? = null

    fun getUser(context: Context): User? {
        // Reads the cached JSON only when nothing is in memory; if the stored string is null or
        // empty, the result stays null.
        if (user == null) {
            val sp = SpUtils.get(context)
            sp.key("key_cache_user")
            val objectStr = sp.get(null) as String?
            if (!TextUtils.isEmpty(objectStr)) {
                user = JSON.parseObject(objectStr, User::class.java)
            }
        }
        return user
    }

    fun setUser(context: Context, user: User?) {
        // A null user is ignored entirely, leaving the previous user and the cache untouched.
        user?.let {
            // The chat SDK and statistics get the new user before the in-memory and stored copies
            // are replaced.
            WangYiQiYuManager.uploadUserInfo(it)
            StatisticsManager.setUserId(context, it.userId)
            this.user = it
            val sp = SpUtils.get(context)
            sp.put("key_cache_user", JSON.toJSONString(it))
            sp.commit()
        }
    }

    fun saveUserInfo(context: Context, account: String) {
        // 保存用户上一次登录的账户
        val sp = SpUtils.get(context)
        // Stored under a key separate from the cached user, so clearAccountInfo leaves it in
        // place.
        sp.put("key_login_account", account)
        sp.commit()
    }

    /**
     * Asynchronous: SyncUserCallback calls setUser and then saveUserInfo with this phone before
     * notifying callbacks.
     */
    fun sync(context: Context, phone: String, password: String, callbacks: SyncUserListener?) {
        // 同步用户
        RestClient.builder()
                .url(ApiUrls.login())
                .param("phone", phone)
                .param("password", password)
                .execute(SyncUserCallback(this, callbacks, context, phone))
    }

    interface SyncUserListener {
        fun onSuccess(user: User)
        fun onError(error: HttpError)
    }

    fun clearAccountInfo(context: Context) {
        // Clears memory and the cached JSON, so the next getUser returns null.
        StatisticsManager.setUserId(context, "")
        user = null
        val sp = SpUtils.get(context)
        sp.key("key_cache_user")
        sp.remove()
    }

    companion object {

        private var instance: UserManager? = null

        fun getInstance(): UserManager = userManager
        val userManager: UserManager
            get() {
                // Double-checked creation under the class lock, so concurrent first calls share
                // one instance.
                if (instance == null) {
                    synchronized(UserManager::class.java) {
                        if (instance == null) {
                            instance = UserManager()
                        }
                    }
                }
                return instance!!
            }

        fun validatePassword(context: Context, password: String): String {
            if (TextUtils.isEmpty(password)) {
                return context.getString(R.string.login_please_input_password)
            } else {
                val size = password.length
                val min = context.resources.getInteger(R.integer.min_password)
                val max = context.resources.getInteger(R.integer.max_password)
                // Bounds are inclusive: if min were 6 and max 16, lengths 6 and 16 would pass and
                // 5 would fail.
                if (size in min..max) {
                    return ""
                } else {
                    return context.getString(R.string.login_please_input_correct_password, min.toString(),
                            max.toString())
                }
            }
        }

        fun validateAccount(context: Context, account: String): String {
            if (TextUtils.isEmpty(account)) {
                return context.getString(R.string.login_please_input_account)
            } else if (!ValidateUtils.isPhoneNumber(account)) {
                return context.getString(R.string.login_please_input_correct_account)
            }
            return ""
        }

        fun validateConfirmPassword(context: Context, password: String?, confirmPassword: String?): String {
            if (TextUtils.isEmpty(confirmPassword)) {
                return context.getString(R.string.please_input_ensure_password)
            } else if (!TextUtils.equals(password, confirmPassword)) {
                return context.getString(R.string.please_input_right_ensure_password)
            }
            return ""
        }

        fun requestUserInfo(context: Context, listener: SyncUserListener?) {
            // Does nothing, and never calls the listener, when no user is cached.
            val user = userManager.getUser(context) ?: return
            RestClient.builder()
                    .url(ApiUrls.queryUserInfo())
                    .param("userId", user.userId)
                    .param("uuid", user.uuid)
                    .execute(UserSaveCallback(listener, context))
        }
    }
}
