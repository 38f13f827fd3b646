/*
 * Holds a single mutable remainTime counter that starts at 60.
 */
package com.telrilio.noah.network.response.model

class CaptchaModel {

    var remainTime = 60
}
