package com.telrilio.noah.network.response.lfv2

/**
{
"code": "S00001",
"msg": "South Star, You Will Always Be My North Star.",
"data": {
"token": "<TOKEN>"
},
"token": null,
"charge": false,
"trace_id": "6702d71622193773024"
}
 */
class LFV2TokenResponse{

    val code:String? = ""
    val msg:String? = ""

    /**
     * The token sits inside data, because the sample's top-level token field has no property here.
     */
    var data: LFV2TokenDataResponse? = null
        private set //设置私有修改器
    val charge:String? = ""
    val trace_id:String? = ""


}
