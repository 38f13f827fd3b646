/*
 * Pull-to-refresh handler for the verification center: a pull reloads the status without the
 * progress indicator, while load-more does nothing.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import com.telrilio.pulltorefresh.OnRefreshListener
import com.telrilio.pulltorefresh.PullToRefreshView

class VerifyCenterRefreshListener(private val activity: VerifyCenterActivity) : OnRefreshListener {

    override fun onRefresh(view: PullToRefreshView) {
        activity.mPresenter.loadVerifyCenter(activity.applyId, false)
    }

    override fun onLoadMore(view: PullToRefreshView) {

    }
}
