/*
 * Holds one channel loan application's IDs, status, credit limit, expiry, risk stage and download
 * URL, each a read-only string that defaults to empty rather than null.
 */
package com.telrilio.noah.network.response.model

class RejectionQueryOrderBody{
        val channelLoanApplyId: String = "" //渠道申请id
        val rejectionUserId: String = "" //用户ID
        val channelApplyStatus: String = "" //订单状态
    val creditAmount: String = "" //储架额度
    val creditEndTime: String = "" //储架过期时间
    val applyStage: String = "" // 对应产品风控决策阶段
    val appDownUrl: String = ""
}
