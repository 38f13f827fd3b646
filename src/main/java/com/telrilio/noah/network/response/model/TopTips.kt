/*
 * Mutable tip text, null by default, with format starting at 1.
 */
package com.telrilio.noah.network.response.model

class TopTips {
    var tips //顶部提示语文案
            : String? = null
    var format = 1
}
