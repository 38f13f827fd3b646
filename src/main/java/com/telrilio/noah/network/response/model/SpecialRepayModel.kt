/*
 * Holds a repayment amount, a string list and a list of PayWayModel payment options, all nullable
 * and mutable.
 */
package com.telrilio.noah.network.response.model

class SpecialRepayModel {
    var commList: MutableList<String>? =  null
    var payWayList: MutableList<PayWayModel>? = null
    var repayAmount: String? =  null
}
