/*
 * Holds a picture URL, a redirect URL and an integer show flag.
 */
package com.telrilio.noah.network.response.model

/**
 * 更多产品
 */
class MoreProduct {

    var picUrl : String? = null

    var redirectUrl : String? = null

    var isShow:Int = 0

}
