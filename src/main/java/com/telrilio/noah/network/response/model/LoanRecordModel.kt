/*
 * Read-only summary of one loan, grouped in lists under LoanInfoModel.records.
 */
package com.telrilio.noah.network.response.model

class LoanRecordModel {
    val applyDate: String? = null
    val repayStatus: Int = 7
    val repayStatusDesc: String? = null
    val planRepayDate: String? = null
    val planRepayAmount: String? = null
    val overdueDays: String? = null
    val loanAmount: String? = null
    /**
     * Term count is a String here, unlike the Int loanTerm in LoanDetailModel, so convert before
     * comparing them.
     */
    val loanTerm: String? = null
    val applyId: String? = null          //订单申请号
    val policyNo: String? = null          //保单号
    val term: Int = 0                  //申请第几期
}
