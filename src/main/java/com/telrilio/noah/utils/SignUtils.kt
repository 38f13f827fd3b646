/*
 * Builds a request signature from a parameter map and parses query strings back into maps.
 * paramSign filters and orders the keys in a TreeMap, joins them with map2Url, then hashes the
 * result twice with MD5 plus a five-character key; url2Map does the reverse split.
 */
package com.telrilio.noah.utils

import com.telrilio.noah.extend.filterSpecialChar
import com.telrilio.noah.extend.fitEncodeSpecial
import java.util.TreeMap

object SignUtils {

    /**
     * Signs the parameters whose keys are alphanumeric and start with a letter:
     * keys are sorted case-insensitively, keys that differ only in case in reverse natural order.
     */
    fun paramSign(map: Map<String, String>): String {
        // Keys such as "2a", "a_b" or "" are dropped, so they never affect the signature.
        val params = map.filter { it.key.matches("^[a-zA-Z][a-zA-Z0-9]*$".toRegex()) }
        // The comparator returns 0 only for identical strings, so "a" and "A" both stay as
        // separate entries, ordered "a", "A", then "b".
        val sortMap = TreeMap<String, String>(Comparator { o1, o2 ->
            if (o1 == o2 || o1.compareTo(o2, ignoreCase = true) != 0) {
                o1.compareTo(o2, ignoreCase = true)
            } else {
                -(o1.compareTo(o2))
            }
        })
        sortMap.putAll(params)
        val p = map2Url(sortMap)
        val originStr = MD5Utils.MD5("YOUR_SIGN_SECRET")
        // The key is the last five characters of the MD5 of the fixed string.
        val key = originStr.substring(originStr.length - 5)
        return MD5Utils.MD5(MD5Utils.MD5(p) + key) ?: ""
    }

    private fun map2Url(map: Map<String, String>): String {
        val sb = StringBuilder()
        for ((key, value) in map) {
            sb.append(key).append("=").append(value.fitEncodeSpecial()).append("&")
        }
        // This removes the trailing "&", and an empty map yields "".
        if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
        return sb.toString()
    }

    fun url2Map(url: String?): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (url != null) {
            val p = url.split("&")
            for (s in p) {
                val m = s.split("=")
                // Pieces without exactly one "=", such as "a" or "a=b=c", are skipped, and a
                // repeated key keeps its last value.
                if (m.size == 2) {
                    params[m[0]] = m[1].filterSpecialChar()
                }
            }
        }
        return params
    }

}
