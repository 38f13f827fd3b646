/*
 * Reports the amount repaid so far and the remaining repayment amount as read-only nullable
 * strings.
 */
package com.telrilio.noah.network.response.model

class RepaymentCurrentPartModel {
    val alreadyAmount: String? =  null  //累计还款
    val surplusRepaymentAmount: String? =  null //余还款金额
}
