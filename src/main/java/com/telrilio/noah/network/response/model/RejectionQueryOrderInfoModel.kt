/*
 * Wraps a single optional RejectionQueryOrderBody, which is null when absent.
 */
package com.telrilio.noah.network.response.model

data class RejectionQueryOrderInfoModel(
    var body: RejectionQueryOrderBody? = null
)
