/*
 * statusMessage has a private setter, so outside code only reads it.
 */
package com.telrilio.noah.network.response.model

class FaceStatusModel {
    var statusCode = ""
    var statusMessage: String? = null
        private set
}
