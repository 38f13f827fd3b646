package com.telrilio.noah.network.log

/**
 * 请求配置
 */
data class ConfigEntity(
    val requestUrl: String,
    val requestMethod: String,
    val desc: String) // 请求的描述
