package com.telrilio.noah.manager

/**
 * Loan status codes are plain Int values compared by value, so each code must stay unique.
 */
object LoanStatusManager {

    //默认状态-老用户
    const val DEFAULT = 10010

    //审核中
    const val REVIEW = 10011

    //审核失败
    const val REVIEW_FAILED = 10012

    //待收款
    const val RECEIPT = 10013

    //打款失败
    const val GIVING_MONEY_FAILED = 10014

    //打款中
    const val GIVING_MONEY = 10015

    //待还款
    const val REPAYMENT = 10016

    //还款中
    const val REPAYMENT_WAITING = 10017

    //还款成功
    const val REPAYMENT_SUCCESS = 10018

    //还款失败
    const val REPAYMENT_FAILED = 10019

    //ppd跳转到app，此状态提交成功等待h5回调
    const val PPD_APPLY = 10021


}
