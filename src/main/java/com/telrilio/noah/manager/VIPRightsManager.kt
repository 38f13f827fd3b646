package com.telrilio.noah.manager

object VIPRightsManager {
    /**
     * vip使用权限：
     * 未开通:empty
     * 半年:halfYearVip
     * 一年:yearVip
     * 半年砍息:cutRateVip
     */
    const val LOAN_STATUS_1 = "empty" // 未开通
    /**
     * Plain half-year right, separate from the half-year cut-rate right in LOAN_STATUS_4.
     */
    const val LOAN_STATUS_2 = "halfYearVip"
    const val LOAN_STATUS_3 = "yearVip"
    const val LOAN_STATUS_4 = "cutRateVip"// 半年砍息
}
