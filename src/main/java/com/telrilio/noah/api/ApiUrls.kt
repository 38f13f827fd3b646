/*
 * Builds the absolute URLs of the loan server's endpoints, one function per call. Nearly every URL
 * is baseUrl() plus a path under /loan-web/api/common/, grouped by a segment such as loan, user,
 * oauth2, assist or authcenter. Most paths take their version from apiVersion(), but many are
 * pinned to a fixed version, so changing apiVersion moves only part of the set. Two token URLs
 * point at an external OAuth host and ignore baseUrl entirely.
 */
package com.telrilio.noah.api

/**
 * Stateless; each call concatenates a fresh string, so nothing here needs initialising or a call
 * order.
 */
object ApiUrls {

    //-------------------------------------------------------------
    // common
    //-------------------------------------------------------------
    fun queryIndexNotify() = baseUrl() + "/loan-web/api/common/loan/v3.2/queryIndexNotify"

    /**
     * With apiVersion() returning v3.0, this yields baseUrl() followed by
     * /loan-web/api/common/loan/v3.0/queryLoanInfo.security.
     */
    fun queryLoanInfo() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/queryLoanInfo.security"

    fun login() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/login"

    /**
     * The v3.0 is written into the string, so it matches the apiVersion() form now but will not
     * follow a change to apiVersion.
     */
    fun smsCodeLogin() = baseUrl() + "/loan-web/api/common/user/v3.0/smsCodeLogin"

    fun sendLoginSmsCode() = baseUrl() + "/loan-web/api/common/user/v3.0/sendLoginSmsCode"

    /**
     * Absolute address on the WeChat OAuth host, not built from baseUrl, so changing baseUrl
     * leaves this and refreshTokenUrl unchanged.
     */
    fun accessTokenUrl() = "https://api.weixin.qq.com/sns/oauth2/access_token"

    fun refreshTokenUrl() = "https://api.weixin.qq.com/sns/oauth2/refresh_token"

    fun authAccess() = baseUrl() + "/loan-web/api/common/oauth2/${apiVersion()}/authAccess"

    fun loginOut() = baseUrl() + "/loan-web/api/common/${apiVersion()}/loginOut.security"

    /**
     * The request path spells the segment readMessager, and queryMessageCenter below requests
     * queryMessagerCenter; the string is what gets requested, not the function name.
     */
    fun readMessage() = baseUrl() + "/loan-web/api/common/${apiVersion()}/readMessager"

    fun queryMessageCenter() = baseUrl() + "/loan-web/api/common/${apiVersion()}/queryMessagerCenter"

    fun changeLoanTerm() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/changeLoanTerm.security"

    fun changePasswordWithoutCode() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/changePasswordWithoutCode.security"

    fun changeApplyTerm() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/changeApplyTerm.security"

    fun queryVariable() = baseUrl() + "/loan-web/api/common/common/${apiVersion()}/queryVariable"

    fun register() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/register"

    fun queryRepayPlan() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/queryRepayPlan.security"

    fun saveContactInformation() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/saveContactInformation.security"

    /**
     * Fixed at v3.1 while most loan paths use apiVersion(); with apiVersion at v3.0, this call
     * targets a newer path than confirmLoan does.
     */
    fun applyLoan() = baseUrl() + "/loan-web/api/common/loan/v3.1/applyLoan.security"

    fun bindPhoneSendSms() = baseUrl() + "/loan-web/api/common/oauth2/${apiVersion()}/bindPhoneSendSms"

    fun addBoundCard() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/addBoundCard.security"

    fun sendForgetSmsNotice() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/sendForgetSMSNotice"

    fun bindPhone() = baseUrl() + "/loan-web/api/common/oauth2/${apiVersion()}/bindPhone"

    fun changeBankCard() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/changeBankCard.security"

    fun sendRegisterSmsNotice() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/sendRegisterSMSNotice"

    /**
     * The path segment is lowercase saveloanapplyIsClick, unlike the function name;
     * saveLoanRepayIsClick follows the same pattern.
     */
    fun saveLoanApplyIsClick() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/saveloanapplyIsClick"

    fun confirmLoan() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/confirmLoan.security"

    fun saveLoanRepayIsClick() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/saveloanrepayIsClick"

    fun confirmPayment() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/confirmPayment.security"

    fun checkAppVersion() = baseUrl() + "/loan-web/api/common/assist/${apiVersion()}/checkAppVersion"

    fun confirmRepayment() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/confirmRepayment.security"

    fun checkPhoneRegister() = baseUrl() + "/loan-web/api/common/oauth2/${apiVersion()}/checkPhoneRegister"

    /**
     * confirmBuyInsurance and confirmIndexPopUp hard-code v3.0, as do indexPopUp and
     * queryAdvertising below.
     */
    fun confirmBuyInsurance() = baseUrl() + "/loan-web/api/common/loan/v3.0/confirmBuyInsurance.security"

    fun confirmIndexPopUp() = baseUrl() + "/loan-web/api/common/loan/v3.0/confirmIndexPopUp"

    fun resetPassword() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/resetPassword"

    fun checkIdCardNo() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/checkIdCardNo"

    fun checkPhone() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/checkPhone"

    fun tryRepaymentAll() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/tryRepaymentAll.security"

    fun uploadHeadPhoto() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/uploadHeadPhoto.security"

    fun queryBankCardList() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/queryBankCardList.security"

    fun savePhoneList() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/savePhoneList.security"

    fun queryBankCardName() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/queryBankCardName.security"

    fun uploadIdentityPhoto() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/uploadIdentityPhoto.security"

    fun queryBondCardList() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/queryBondCardList.security"

    fun verify() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/verify.security"

    fun userCommunityAllCoupon() = baseUrl() + "/loan-web/api/common/assist/${apiVersion()}/userCommunityAllCoupon.security"

    fun tryRepaymentCurrent() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/tryRepaymentCurrent.security"

    /**
     * Has no .security suffix, unlike most loan paths; the suffix is only part of the path string,
     * and this object adds nothing else per request.
     */
    fun indexPopUp() = baseUrl() + "/loan-web/api/common/loan/v3.0/indexPopUp"

    fun queryAdvertising() = baseUrl() + "/loan-web/api/common/assist/v3.0/queryAdvertising"

    //-------------------------------------------------------------
    // user
    //-------------------------------------------------------------

    fun queryPlatformBankList() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/queryPlateformBankList.security"

    /**
     * Fixed v3.0 path; the bank list call above requests the segment queryPlateformBankList,
     * spelled differently from its function name.
     */
    fun queryUserInfo() = baseUrl() + "/loan-web/api/common/user/v3.0/queryUserInfo.security"

    /**
     * Shared version for every ${apiVersion()} path. Raising it, say to v3.1, would move login,
     * register and most user and loan calls, but would leave pinned paths such as applyLoan or
     * queryIndexNotify where they are.
     */
    private fun apiVersion() = "v3.0"
    /**
     * Has no trailing slash because every path begins with one, so concatenation yields exactly
     * one separator.
     */
    private fun baseUrl() = "https://api.lender.example"

    //-------------------------------------------------------------
    // auth
    //-------------------------------------------------------------
    fun initAuthCenter() = baseUrl() + "/loan-web/api/common/authcenter/v3.1/init.security"

    /**
     * Both auth center calls are pinned to v3.1 under the authcenter segment.
     */
    fun submitAuth() = baseUrl() + "/loan-web/api/common/authcenter/v3.1/submit.security"

    //-------------------------------------------------------------
    // home
    //-------------------------------------------------------------
    fun loanIndex() = baseUrl() + "/loan-web/api/common/loan/v3.1/loanIndex"

    /**
     * Pinned to v3.2, the highest version in this object, shared only with queryIndexNotify.
     */
    fun initAuthBankInfo() = baseUrl() + "/loan-web/api/common/user/v3.2/initAuthBankInfo.security"

    fun loanContactInit() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/loanContactInit.security"

    fun confirmApplyInit() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/confirmApplyInit.security"

    /**
     * The path uses lowercase initverify, while verify above requests verify.security; both sit in
     * the user group.
     */
    fun initVerify() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/initverify.security"


    //-------------------------------------------------------------
    // JD
    //-------------------------------------------------------------
    fun initJdBaiTiao() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/initJdBaiTiao.security"

    /**
     * Both JD calls live in the user group and follow apiVersion().
     */
    fun saveJdBaiTiao() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/saveJdBaiTiao.security"


    //-------------------------------------------------------------
    // telephone
    //-------------------------------------------------------------

    fun initMobileRealName() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/initMobileRealName.security"

    /**
     * Both telephone calls follow apiVersion() and carry the .security suffix in the path.
     */
    fun saveMobileRealName() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/saveMobileRealName.security"


    //-------------------------------------------------------------
    // sesame
    //-------------------------------------------------------------

    fun initSesameCredit() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/initSesameCredit.security"

    /**
     * Although listed under sesame, realNameAuthenticateSave and confirmCreditCardInfo are
     * ordinary user-group paths; section headings have no effect on the URL.
     */
    fun realNameAuthenticateSave() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/realNameAuthenticateSave.security"

    fun confirmCreditCardInfo() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/confirmCreditCardInfo.security"

    fun saveSesameCredit() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/saveSesameCredit.security"


    //-------------------------------------------------------------
    // debit card
    //-------------------------------------------------------------
    fun addBoundCardSendSms() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/addBoundCardSendSms.security"

    /**
     * Has the same path shape as confirmCreditCardInfo, using apiVersion() in the user group.
     */
    fun confirmDebitCardInfo() = baseUrl() + "/loan-web/api/common/user/${apiVersion()}/confirmDebitCardInfo.security"

    /**
     * Listed under the debit card heading, but the path uses the loan segment, so it is a
     * loan-group call.
     */
    fun queryLoanDetail() = baseUrl() + "/loan-web/api/common/loan/${apiVersion()}/queryLoanDetail.security"
}
