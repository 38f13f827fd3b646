/*
 * Holds four nullable strings that start null; private setters make them read-only outside the
 * class.
 */
package com.telrilio.noah.network.response.model

class ForgetPasswordPhoneVerifyModel {
    var token: String? = null
        private set
    var phone: String? = null
        private set
    var userName: String? = null
        private set
    var isRealName: String? = null
        private set
}
