/*
 * Response holder; omitted fields keep null and 0.
 */
package com.telrilio.noah.network.response.model

class VerifySmsCodeResultModel {
    /** the channel id the next code request needs */
    var payChannelId: String? = null
    var remainTime: Int = 0
}
