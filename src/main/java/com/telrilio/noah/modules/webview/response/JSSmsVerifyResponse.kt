package com.telrilio.noah.modules.webview.response

/**
 * 发送短信验证码的结果: status "200" 已发送(time 为倒计时秒数), "400" 需要人机验证, "800" 失败(message)
 */
data class JSSmsVerifyResponse(
    val status: String = "",
    val time: String = "0",
    val message: String = ""
)
