/*
 * Contract for requesting one loan term's detail by application id and term.
 */
package com.telrilio.noah.modules.loan.overview

import com.telrilio.common.mvp.base.BasePresenter

interface LoanOverviewPresenter : BasePresenter {

    fun loadDetail(applyId: String, term: String)
}
