/*
 * Mutable loan button state; isShow defaults to 0, so the button stays hidden until it is set.
 */
package com.telrilio.noah.network.response.model

class LoanButton {
    var isShow: Int = 0//0.不展示，1.展示
    var buttonMsg: String? = null//理由
}
