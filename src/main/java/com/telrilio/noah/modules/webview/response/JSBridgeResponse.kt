package com.telrilio.noah.modules.webview.response

/**
 * H5 通过 toAppHandler 发给 app 的消息, type 为动作名(logout、gotoHome、bindCardInit...)
 */
data class JSBridgeResponse(
    val type: String? = null
)
