package com.telrilio.noah.modules.webview.response

/**
 * 短信人机验证页发给 app 的消息: type 为消息类型, data 为内层 JSON 字符串(JSSmsVerifyResponse)
 */
data class JSRegisterResponse(
    val type: String? = null,
    val data: String? = null
)
