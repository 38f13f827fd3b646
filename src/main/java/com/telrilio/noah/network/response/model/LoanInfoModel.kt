/*
 * Wraps a page of LoanRecordModel entries with a more-records flag and tip.
 */
package com.telrilio.noah.network.response.model

class LoanInfoModel {
    /**
     * 客户借款信息列表
     */
    val records: List<LoanRecordModel>? = null

    /**
     * 更多记录标识，是否还有更多0=无；1=有；
     */
    val isMore: Int? = 0

    val overdueTip: String? = null
}
