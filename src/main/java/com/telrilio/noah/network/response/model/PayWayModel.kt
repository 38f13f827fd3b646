/*
 * One selectable payment option with a type, description text and selection state.
 */
package com.telrilio.noah.network.response.model

class PayWayModel {
    var type: String? = null
    var desc: String = ""
    var isSelect: Boolean = false
}
