/*
 * Holds one nullable score that outside code can read but not set.
 */
package com.telrilio.noah.network.response.lfv2

/**
{
    "score": 0.99
}
 */
class LFV2ImageHackDataResponse{

    var score:Double? = null
        private set //设置私有修改器

}
