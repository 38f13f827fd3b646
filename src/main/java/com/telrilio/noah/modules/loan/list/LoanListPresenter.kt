/*
 * Contract for refreshing the loan list or loading a given page.
 */
package com.telrilio.noah.modules.loan.list

import com.telrilio.common.mvp.base.BasePresenter

interface LoanListPresenter : BasePresenter {
    fun refresh(pageSize: Int)

    fun loadPage(page: Int, pageSize: Int)
}
