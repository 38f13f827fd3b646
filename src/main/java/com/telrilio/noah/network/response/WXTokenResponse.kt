package com.telrilio.noah.network.response

/**
{
    "access_token": "ACCESS_TOKEN",
    "expires_in": 7200,
    "refresh_token": "REFRESH_TOKEN",
    "openid": "OPENID",
    "scope": "SCOPE",
    "unionid": "UNIONID"
}
 */
class WXTokenResponse{

    val access_token:String? = ""
    /**
     * Read as text although the sample shows a number; defaults to an empty string.
     */
    val expires_in:String? = ""
    val refresh_token:String? = ""
    val openid:String? = ""
    val scope:String? = ""
    val unionid:String? = ""
}
