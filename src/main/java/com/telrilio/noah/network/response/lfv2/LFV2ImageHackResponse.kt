package com.telrilio.noah.network.response.lfv2

/**
{
"code": "S00001",
"msg": "success",
"data": {
"score": 143.2
},
"charge": false,
"trace_id": "812829756345367200"
}
 */
class LFV2ImageHackResponse{

    val code:String? = ""
    val msg:String? = ""
    var data:LFV2ImageHackDataResponse? = null
        private set //设置私有修改器
    /**
     * Held as a string, though the sample shows a boolean.
     */
    val charge:String? = ""
    val trace_id:String? = ""

}
