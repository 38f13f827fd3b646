/*
 * Carries a pay type, app id and order return URL, none of them nullable.
 */
package com.telrilio.noah.network.response.model

data class JuHeModel
    (val payType: String,
     val appId: String,
     val orderReturnUrl: String)
