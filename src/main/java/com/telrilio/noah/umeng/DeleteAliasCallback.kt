/*
 * Logs under tag "123" whether deleting an alias succeeded, with the message returned by the push
 * SDK.
 */
package com.telrilio.noah.umeng

import android.util.Log
import com.umeng.message.UTrack

/**
 * 为删除Alias用户名编纂的回调
 */
internal object DeleteAliasCallback : UTrack.ICallBack {
    override fun onMessage(isSuccess: Boolean, message: String?) {
        Log.d("123", "deleteAlias status isSuccess:" + isSuccess + ", message:" + message)
    }
}
