/*
 * Mutable product settings held as strings, with amountType defaulting to "1" and loanChannel to
 * empty.
 */
package com.telrilio.noah.network.response.model

class LoanProductInfo {
    var backgroundLoanAmount: String? = null
    var trialOfficial: String? = null           //官宣
    var defaultLoanTerm: String? = null
    var amountType: String = "1"            //1:月     2：天


    var loanChannel: String? = ""          //渠道

}
