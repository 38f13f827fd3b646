/*
 * Holds a payment result's code, message and order status; each defaults to an empty string.
 */
package com.telrilio.noah.network.response.model

data class VIPPayResultModel(
    val code: String = "",
    val message: String = "",
    val orderStatus: String = ""
)
