/*
 * Holds the shared query parameters and headers, each in insertion order. init fills the version
 * name, channel and ANDROID_ID. updateSensitiveInfo simply reruns init, overwriting those three
 * keys. The add and remove methods change single entries at any time.
 */
package com.telrilio.noah.network.api

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.telrilio.noah.utils.AppUtils

/**
 * The parameters and headers that ParamsInterceptor adds to every request.
 */
object CommonConfig {

    @JvmField
    val params = LinkedHashMap<String, String>()

    val headers = LinkedHashMap<String, String>()

    fun getParams(): Map<String, String> = params

    @SuppressLint("HardwareIds")
    fun init(context: Context) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        params["applicationSourceNo"] = packageInfo.versionName ?: ""
        params["bizChannel"] = AppUtils.getChannel(context)
        // A null id is stored as empty text, so the map never holds null.
        params["deviceId"] = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Called once the user has answered the startup permissions: the device id may be readable now.
     */
    fun updateSensitiveInfo(context: Context) {
        init(context)
    }

    fun addCommonParam(key: String, value: String) {
        params[key] = value
    }

    fun addHeaderParam(key: String, value: String) {
        headers[key] = value
    }

    fun removeHeaderParam(key: String) {
        headers.remove(key)
    }
}
