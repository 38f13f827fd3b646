/*
 * Describes one installment of a repayment plan: its term, due date, principal, interest, their
 * sum and other fees, all as nullable strings.
 */
package com.telrilio.noah.network.response.model

class RepayPlan  {
    val interestAmount: String? = null  //利息
    var orginOtherAmount: String? = null  //原始金额
    var otherAmount: String? = null  //其他金额
    var planRepayDate: String? = null  //还款时间
    val principalAmount: String? = null  //本金
    var principalInterestAmount: String? = null //本息
    var showTerm: String? = null
    val term: String? = null //期数
}
