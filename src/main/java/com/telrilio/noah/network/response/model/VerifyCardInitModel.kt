/*
 * A mutable holder that is created with no arguments and then filled in one field at a time.
 */
package com.telrilio.noah.network.response.model

import com.telrilio.noah.entries.CreditCardRecommend

class VerifyCardInitModel{
    var phone: String? = null
    /**
     *  初始状态 1
     */
    var statusCode: Int = 1

    var userName: String? = null

    var statusMessage: String? = null
    var moreProduct: CreditCardRecommend? = null
    /**
     * tips and tipsTwo start as empty strings, unlike the other String fields, which start as
     * null.
     */
    var tips :String? = ""
    var tipsTwo: String? = ""
}
