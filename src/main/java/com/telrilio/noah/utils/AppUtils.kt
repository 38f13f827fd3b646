package com.telrilio.noah.utils

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {

    /**
     * The distribution channel, from the manifest's UMENG_CHANNEL meta-data.
     */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }
}
