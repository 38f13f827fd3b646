/*
 * Mutable holder for loan submission data: every field is a nullable value that starts as null,
 * except loanTerm, which is a non-null Int starting at 6.
 */
package com.telrilio.noah.network.response.model

import com.telrilio.noah.entries.result.KeyValue

class SubmitLoanModel {
    /**
     * Stays 6 unless something assigns another term.
     */
    var loanTerm: Int = 6
    var bankCardId: String? = null
    var cardTypeName: String? = null
    var receivBankName: String? = null
    var receivBankCardNo: String? = null
    var receivBankIconUrl: String? = null
    var monthRepaymentAmount: String? = null
    var monthRepaymentDesc: String? = null
    /**
     * Kept as a String rather than a Boolean, so callers must compare its text.
     */
    var isSupportChangeBankCard: String? = null
    var applyAmount: String? = null
    var loanPurposeDescribe: String? = null
    var loanTermList: List<KeyValue>? = null
    var loanPurpose: List<KeyValue>? = null
    var channelAgreements: List<ProtocolModel>? = null
}
