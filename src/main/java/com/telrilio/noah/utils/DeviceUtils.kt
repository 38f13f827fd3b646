/*
 * One lookup of the device's secure-settings id; the lint suppression only silences the
 * hardware-id warning.
 */
package com.telrilio.noah.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceUtils {

    /**
     * 设备标识(ANDROID_ID),取不到时为空串
     */
    @SuppressLint("HardwareIds")
    fun deviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
