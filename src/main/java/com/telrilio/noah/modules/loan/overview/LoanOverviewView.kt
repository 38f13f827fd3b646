/*
 * Screen contract: base view and lifecycle behaviour, plus update for each loaded term.
 */
package com.telrilio.noah.modules.loan.overview

import com.telrilio.common.mvp.base.BaseLifecycleView
import com.telrilio.common.mvp.base.BaseView
import com.telrilio.noah.entries.LoanDetail

interface LoanOverviewView : BaseView, BaseLifecycleView {

    fun update(d: LoanDetail)
}
