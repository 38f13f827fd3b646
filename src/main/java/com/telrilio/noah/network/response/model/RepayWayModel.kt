/*
 * Carries two nullable, mutable string lists: common entries and payment-way entries.
 */
package com.telrilio.noah.network.response.model

class RepayWayModel {
    var commonList: MutableList<String>? = null
    var payWayList: MutableList<String>? = null
}
