/*
 * Holds the current term, a discount, an other-fee description and the list of RepayPlan
 * installments.
 */
package com.telrilio.noah.network.response.model

class RepayPlanModel  {
    val currentTerm: String? = null  //还款期数
    var disCountAmount: String? = null   //优惠金额
    var otherAmountDesc: String? = null  //其他费用描述
     /**
      * Starts as an empty list rather than null, but null can still be assigned.
      */
     var planList: MutableList<RepayPlan>? = ArrayList() //还款计划表
}
