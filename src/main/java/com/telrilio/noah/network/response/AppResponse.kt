/*
 * Generic server response wrapper that counts as successful only when status is exactly "200";
 * hasBody and hasData also require that payload to be non-null.
 */
package com.telrilio.noah.network.response

class AppResponse<T>{

    var status:String = ""
    var message:String? = null
    var body: T? = null

    var data : T? = null
    var originUrl : String? = null
    var validUrl : String? = null
    var comfirmH5crypto : Boolean? = null


    val hasBody get() = isOk() && body != null
    val hasData get() = isOk() && data != null


    fun isOk() = status == "200"
}
