/*
 * Appends query parameters to a URL, joining with "&" when it already contains "?" and with "?"
 * otherwise.
 */
package com.telrilio.noah.utils

import com.telrilio.noah.extend.fitEncodeSpecial

object UriUtils {

    fun getUrlAppendMap(originUrl: String, map: Map<String, String>): String {
        // Returning early also keeps deleteCharAt from running on an empty builder.
        if (map.isEmpty()) return originUrl
        val sb = StringBuilder()
        for ((key, value) in map) {
            // Only values pass through fitEncodeSpecial, and keys are appended unchanged.
            sb.append(key).append("=").append(value.fitEncodeSpecial()).append("&")
        }
        sb.deleteCharAt(sb.length - 1)
        return if (originUrl.contains("?")) {
            "$originUrl&$sb"
        } else {
            "$originUrl?$sb"
        }
    }

    fun appendVersion(originUrl: String): String {
        return if (originUrl.contains("?")) {
            "$originUrl&applicationSourceNo=3.1.4"
        } else {
            "$originUrl?applicationSourceNo=3.1.4"
        }
    }
}
