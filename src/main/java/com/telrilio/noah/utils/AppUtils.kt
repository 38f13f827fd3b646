/*
 * App-level identifiers: a channel name read from the manifest meta-data, and a customer id that
 * is a new random UUID on every call.
 */
package com.telrilio.noah.utils

import android.content.Context
import android.content.pm.PackageManager
import java.util.UUID

object AppUtils {

    /**
     * The distribution channel, from the manifest's UMENG_CHANNEL meta-data.
     */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data bundle or key gives an empty string; a value of any type is turned
        // into text, so a numeric channel comes back as its digits.
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }

    /**
     * A new id for this install's customer-service visitor; UdeskManager keeps it in the prefs.
     */
    fun getCustomerUUID(context: Context): String = UUID.randomUUID().toString()
}
