/*
 * Response holder; both fields stay null when the response omits them.
 */
package com.telrilio.noah.network.response.model

class WXLoginPhoneVerifyModel {
    /** "0" not registered, "1" registered */
    var isRegister: String? = null
    var message: String? = null
}
