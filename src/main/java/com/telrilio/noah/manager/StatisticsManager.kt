/*
 * Signs the analytics profile in through MobclickAgent with a non-empty user id, and signs it off
 * for both null and empty ids.
 */
package com.telrilio.noah.manager

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * The statistics SDK's user id: a user id signs the profile in, an empty one signs it off.
 */
object StatisticsManager {

    fun setUserId(context: Context, userId: String?) {
        if (userId.isNullOrEmpty()) {
            MobclickAgent.onProfileSignOff()
        } else {
            MobclickAgent.onProfileSignIn(userId)
        }
    }
}
