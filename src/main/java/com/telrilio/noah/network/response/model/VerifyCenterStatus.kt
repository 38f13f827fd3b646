/*
 * Status codes kept as String constants, not Int.
 */
package com.telrilio.noah.network.response.model

object VerifyCenterStatus {

    /**
     * 审核初始状态
     */
    val UNSUBMIT = "1"

    /**
     * 已提交
     */
    val SUBMIT = "2"
    /**
     * 提交审核中
     */
    val SUBMITING = "3"
}
