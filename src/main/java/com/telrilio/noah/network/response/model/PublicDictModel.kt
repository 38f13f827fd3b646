/*
 * Holds a sync flag, old and new version numbers, a content map, a top banner, a formula list, an
 * agreement URL and a custom limit.
 */
package com.telrilio.noah.network.response.model

/**
 * Only limitInterest is a var, so it alone can change after construction.
 */
data class PublicDictModel(
        val needSync: Boolean = false,
        val oldVariableVersion: Int = 0 , //老版本号
        val newVariableVersion: Int = 0 , //新版本号
        val variableMap: VariableMap? = null , //内容列表
        val appTopLow: TopBanner? = null ,// 顶部栏
        val loanChannelFormulas: MutableList<LoanChannelFormulas>? = null , //公式集
        val userPrivateAgreementUrl: String? = null,
        var limitInterest: String? = null //用户自定义额度
)
