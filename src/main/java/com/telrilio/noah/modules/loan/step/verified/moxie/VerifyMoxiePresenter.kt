/*
 * Contract for starting verification for an apply id, using params decoded from the intent.
 */
package com.telrilio.noah.modules.loan.step.verified.moxie

import com.telrilio.common.mvp.base.BasePresenter
import com.telrilio.noah.entries.moxi.MoxieVerifyParams

interface VerifyMoxiePresenter : BasePresenter {
    fun startVerify(applyId: String, params: MoxieVerifyParams)
}
