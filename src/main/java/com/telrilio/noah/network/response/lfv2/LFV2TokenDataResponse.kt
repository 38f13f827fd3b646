/*
 * Holds one read-only token string, defaulting to empty rather than null.
 */
package com.telrilio.noah.network.response.lfv2

/**
{
    "token": "<TOKEN>"
}
 */
class LFV2TokenDataResponse{

    val token:String? = ""


}
