/*
 * Describes one agreement entry with name, URL, title and selection flags.
 */
package com.telrilio.noah.network.response.model

class ProtocolModel {

    var agreementName: String? = null
    var agreementUrl: String? = null
    var isSubContract: String? = null
    var isSelect: String? = null      //是否勾选 0：不勾选 1：勾选

    var head: String? = null

    var isConfirmPop: ConfirmPop? = null

    var agreementTitle: String? = null

    fun isChecked(): Boolean {
        // Null counts as checked, so only a value other than "1" unchecks it.
        return isSelect == null || isSelect == "1"
    }
}
