/*
 * Prefixes a yen sign to an amount string; empty input gives "¥ 0", and only a positive scale
 * reformats through NumberUtils.
 */
package com.telrilio.common.extensions

import com.telrilio.common.ui.NumberUtils

fun String.formatMoney(scale: Int = -1, requiredDigits: Boolean = false): String {
    if (length == 0) {
        return "¥ 0"
    }
    return if (scale > 0) {
        "¥ " + NumberUtils.format(this, scale, requiredDigits)
    } else {
        "¥ $this"
    }
}
