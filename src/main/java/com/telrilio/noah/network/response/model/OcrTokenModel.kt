/*
 * Mutable token and type strings, with productType preset to a fixed code.
 */
package com.telrilio.noah.network.response.model

class OcrTokenModel {
    var token: String? = null
    var type: String? = null

    var productType: String = "XNWE"
}
