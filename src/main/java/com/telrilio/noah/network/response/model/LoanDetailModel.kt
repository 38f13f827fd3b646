/*
 * Holds read-only details of one loan installment: amounts and dates as strings, a repayment
 * status code, overdue figures, term counters, bank card display fields and a list of contract
 * entries.
 */
package com.telrilio.noah.network.response.model

class LoanDetailModel {
    val loanAmount: String? = null //总金额
    val actualRepayAmount: String? = null        //实还金额
    /**
     * Defaults to 1 when the field is not assigned, while LoanRecordModel's repayStatus defaults
     * to 7.
     */
    val repayStatus: Int =
        1//还款状态
    val repayStatusDesc: String? = null         //状态描述
    val planRepayDate: String? = null //应还日期
    val planRepayAmount: String? = null      //本期应还总金额
    val planPrincipalAmount: String? = null  //本期应还金额
    val overdueAmount: String? = null       //逾期总额
    val overdueDays: String? = null         //逾期天数
    val overdueTip: String? = null          //逾期说明

    val actualRepayDate: String? = null      //实际还款时间
    val currentTerm: Int = 0         //当前期数
    val loanTerm: Int = 0              //总期数
    val repayBankName: String? = null      //绑卡银行名称
    val repayBankCardTypeDesc: String? = null      //借记卡信用卡描述
    val repayBankCardNo: String? = null
    val isShowRepayPlan: String? = null
    val useCouponDesc: String? = null
    val repayBankCodeLogo: String? = null

    /**
     * The only var in the class, so the contract list can be replaced after construction.
     */
    var contractList: List<ProtocolModel>? =
        null    //还款计划合同列表
}
