/*
 * Mutable holder of four response fields: statusCode starts empty, others null.
 */
package com.telrilio.noah.network.response.model

class FaceInitModel {
    var statusCode = ""
    var token: String? = null
    var clientNo: String? = null
    var bizType: String? = null
}
