/*
 * Plain response holder; both fields stay null when the response omits them.
 */
package com.telrilio.noah.network.response.model

/**
 * The verification organisation for an OCR or face step, and the order number of the step.
 */
class VerifyOrgModel {
    var product: String? = null
    var orderNo: String? = null
}
