/*
 * Stores the logged-in user as Gson JSON in shared preferences and answers login and VIP questions
 * from it. Every getter re-reads and re-parses the stored JSON, so nothing is held in memory and a
 * save shows up on the next read.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.google.gson.Gson
import com.telrilio.noah.network.response.model.UserInfoModel
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.SpUtils

object UserInfoManager {

    fun saveUserInfo(userInfoModel: UserInfoModel) {
        SpUtils.pref?.edit()?.putString("key_cache_user", Gson().toJson(userInfoModel))?.apply()
    }

    /** The cached user, as most screens read it. */
    val userInfo: UserInfoModel?
        @JvmName("userInfo") get() = getUserInfo()

    fun getUserInfo(): UserInfoModel? {
        val pref = SpUtils.pref ?: return null
        val userInfo = pref.getString("key_cache_user", "")
        if (userInfo.isNullOrEmpty())
            return null
        // An empty or missing entry yields null, while JSON that Gson cannot parse throws.
        return Gson().fromJson(userInfo, UserInfoModel::class.java)
    }

    fun saveUserMobile(mobile: String) {
        SpUtils.pref?.edit()?.putString("key_login_account", mobile)?.apply()
    }

    fun getUserMobile(): String =
        SpUtils.pref?.getString("key_login_account", "") ?: ""

    fun getVIPCardType() = getUserInfo()?.cardType ?: ""

    fun getVIPExpireTime() = getUserInfo()?.expireTime ?: ""

    /**
     * Only an exact "Y" counts; no cached user or any other value gives false.
     */
    fun isVIP() = getUserInfo()?.isOpenVip == "Y"

    fun hasCutRateRight() = getUserInfo()?.hasCutRateRight == "Y"

    fun isLogin(): Boolean {
        val userInfo = getUserInfo()
        val userId = userInfo?.userId
        val uuid = userInfo?.uuid
        val phone = userInfo?.phone
        // Logged in needs userId, uuid and phone all non-empty.
        if (!userId.isNullOrEmpty() && !uuid.isNullOrEmpty() && !phone.isNullOrEmpty())
            return true
        return false
    }

    /**
     * When not logged in, block is not run and only the phone login screen opens.
     */
    fun checkLogin(context: Context, block: () -> Unit) {
        if (isLogin())
            block()
        else
            ActivityRouter.instance.openPhoneLogin(context)
    }

}
