/*
 * Lists the requests the verification center screen can make; each takes the possibly null apply
 * id, and loadVerifyCenter also chooses whether progress is shown.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import com.telrilio.common.mvp.base.BasePresenter

interface VerifyCenterPresenter : BasePresenter {
    fun loadVerifyCenter(applyId: String?, showProgress: Boolean)

    fun verifyBankCard(applyId: String?, bankCardType: String)

    fun verifyPhone(applyId: String?)

    fun startZhimaVerify(applyId: String?)

    fun verifyJdBaiTiao(applyId: String?)

    fun submitLoan(applyId: String?)
}
