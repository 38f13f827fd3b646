/*
 * Mutable pair of nullable strings holding a label name and its value.
 */
package com.telrilio.noah.network.response.model

class LoanDynamic {
    /**
     * 标签名称
     */
    var lableName: String? = null

    /**
     * 标签值
     */
    var lableValue: String? = null
}
