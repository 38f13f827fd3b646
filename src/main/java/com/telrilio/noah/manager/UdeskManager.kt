/*
 * Opens the Udesk customer-service chat with a per-customer token and default profile fields. The
 * token is read from preferences or generated. For a logged-in user with a phone, it is then
 * swapped for any token already stored under that phone number. The resulting map becomes the
 * config's default user info.
 */
package com.telrilio.noah.manager

import android.content.Context
import cn.udesk.UdeskSDKManager
import cn.udesk.config.UdeskConfig
import com.telrilio.noah.R
import com.telrilio.noah.utils.AppUtils
import com.telrilio.noah.utils.SpUtils

object UdeskManager {
    fun openActivity(context: Context) {
        val params = HashMap<String, String?>()
        val userInfo = UserInfoManager.getUserInfo()
        // With no preferences, uuid is generated on each call and never stored, because every edit
        // here is null-safe.
        var uuid = SpUtils.pref?.getString("key_customer_uuid", "")
        if (uuid.isNullOrEmpty()) {
            uuid = AppUtils.getCustomerUUID(context)
            SpUtils.pref?.edit()?.putString("key_customer_uuid", uuid)?.apply()
        }
        params["sdk_token"] = uuid
        params["nick_name"] = context.getString(R.string.customer_default_name)
        if (null != userInfo) {
            val phone = userInfo.phone
            if (!phone.isNullOrEmpty()) {
                // A uuid already stored for this phone number takes precedence over the current one
                val savedUuid = SpUtils.pref?.getString(phone, "")
                if (savedUuid.isNullOrEmpty()) {
                    SpUtils.pref?.edit()?.putString(phone, uuid)?.apply()
                } else {
                    // Example: token A was saved under this phone earlier and preferences now hold
                    // B, so A replaces B in params, in the stored key and in uuid, and entryChat
                    // receives A.
                    params["sdk_token"] = savedUuid
                    SpUtils.pref?.edit()?.putString("key_customer_uuid", savedUuid)?.apply()
                    uuid = savedUuid
                }
                params["cellphone"] = phone
            }
            params["nick_name"] = userInfo.userName ?: context.getString(R.string.customer_default_name)
        }
        params["description"] = context.getString(R.string.app_name_prod)
        val builder = UdeskConfig.Builder()
        builder.setDefaultUserInfo(params)
        UdeskSDKManager.getInstance().entryChat(context, builder.build(), uuid)

        UdeskSDKManager.getInstance().isShowLog(false)
        UdeskSDKManager.getInstance().disConnectXmpp()
    }
}
