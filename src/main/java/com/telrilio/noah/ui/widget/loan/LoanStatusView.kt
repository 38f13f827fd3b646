/*
 * Contract that loan status views implement to render a Loan with the home presenter.
 */
package com.telrilio.noah.ui.widget.loan

import com.telrilio.noah.entries.Loan
import com.telrilio.noah.modules.main.home.HomePresenter

interface ILoanStatusView {
    /**
     * 根据修改状况展示不同的视图
     */
    fun setStatus(loan: Loan, presenter: HomePresenter)
}
