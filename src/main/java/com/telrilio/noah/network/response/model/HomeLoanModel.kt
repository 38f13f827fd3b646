/*
 * Holds one flat set of loan, repayment and bank-card fields with no logic of its own. Flags and
 * amounts are mostly nullable strings, while counters, terms and codes are Int. Most fields are
 * public mutable vars, but two lists and one string have private setters, and cardOwer is a
 * read-only val.
 */
package com.telrilio.noah.network.response.model

import com.telrilio.noah.entries.AlertInfo
import com.telrilio.noah.entries.GuaranteePlanInfo
import com.telrilio.noah.entries.LoanTermList

class HomeLoanModel {
    var key = 0
    var loanAmount: String? = null
    var statusType = 0
    var applyId: String? = null
    var receiptBankCardId: String? = null
    var receiptBankCardLogo: String? = null
    var receiptBankCardType: String? = null
    var lableName: String? = null
    var lableValue: String? = null
    var applyAmount: String? = null
    var approveAmount: String? = null
    var auditTimeMessage: String? = null
    var statusMessage: String? = null
    var speedNumber: String? = null
    var repayBankCardId: String? = null
    var repayBankCardLogo: String? = null
    var repayBankName: String? = null
    /**
     * appTop1, appTop2 and appTop3 share the AppTop element type and all start null.
     */
    var appTop1: List<AppTop>? = null
    var loanTerm: String? = null
    /**
     * remainTime is a bare Int that starts at 0; its unit is kept separately in remainTimeUnit.
     */
    var remainTime: Int = 0
    var remainTimeUnit: String? = null
    var repayDate: String? = null
    var confirmPopType: String? = null

    var statusAssistMessage: String? = null

    var userInforAgreements: List<ProtocolModel>? = null
        private set
    var prompt: String? = null

    var repayId: String? = null
    var repayAmount: String? = null
    var repayPlanLableName: String? = null
    /**
     * loanRate and loanChannelName start as empty strings rather than null, unlike most
     * neighbouring fields.
     */
    var loanRate: String? = ""
    var loanChannelName: String? = ""
    var loanChannel: String? = null

    var loanPurposeDefault: String? = null
        private set

    var countDown: String? = null
    var repayMode: String = ""
    var defaultLoanTerm: Int = 0
    var canApplyChannels: List<CanApplyChannels>? = null
    var userAuthProgress: String? = null

    var loanTermList: List<LoanTermList>? = null
    var currentTermNo: Int = 0

    /**
     * needReSign starts as "1", so readers see "1" until something overwrites it.
     */
    var needReSign: String? = "1"
    var loanTotalTerm: String? = null
    /**
     * isOpenVip is a non-null String that starts as "N".
     */
    var isOpenVip: String = "N"
    var isSupportChangeBankCard: Int = 0
    var repaymentDate: String? = ""

    var button: LoanButton? = null

    /**
     * isUdd starts as "1" rather than null.
     */
    var isUdd: String? = "1"
    var isSpRepayCur: String? = null
    var isSpAllSquared: String? = null

    var appTop2: List<AppTop>? = null
    var appTop3: List<AppTop>? = null
    var totalValidTime: Int = 0
    var repayBankCardType: String? = null
    var isRead: Int = 0
    var appTitleTop3: String? = null

    var guaranteePlanInfo: GuaranteePlanInfo? = null

    var productList: List<LoanProductInfo>? = null
    var dynamicList: List<LoanDynamic>? = null

    var noCouponMessage: String? = null
    var comInsuranceMessage: String? = null
    var repayAmountMessage: String? = null
    var repayAssistMessage: String? = null
    var askingTips: String? = null

    var repayAmountLableName: String? = null
    var repayPlanOff: String? = null
    var payAgreements: List<ProtocolModel>? = null
        private set
    var moreProduct: MoreProduct? = null
    /**
     * bankCardList holds a single BankCardInfo, not a List, the same type as bankCardInfo below.
     */
    var bankCardList: BankCardInfo? = null

    var isAllowModifyTerm = 0
    var agreementList: List<ProtocolModel>? = null
    var bankCardId: String? = null
    var loanPurpose: String? = null
    var cutRatePageLink: VIPImageItemModel? = null
    var cutRatePageState: String? = ""
    var needCutRate: String? = ""
    var uddConfirmPop: ConfirmPop? = null

    var bankCardInfo: BankCardInfo? = null
    var receiptBankName: String? = null

    var alertInfo: AlertInfo? = null

    var idCardEndDate: String? = null
    /**
     * failReasonCode starts at 2 rather than 0.
     */
    var failReasonCode = 2

    /**
     * overDueDays is a non-null String that starts as "0".
     */
    var overDueDays: String = "0"
    /**
     * cardOwer is a val set to "", so Kotlin code cannot reassign it after construction.
     */
    val cardOwer: String = ""
}
