/*
 * Pull-to-refresh listener in which only the load-more gesture acts, asking the presenter to
 * reload the account with false; the refresh callback does nothing.
 */
package com.telrilio.noah.modules.main.home

import com.telrilio.pulltorefresh.OnRefreshListener
import com.telrilio.pulltorefresh.PullToRefreshView

class HomeRefreshListener(private val fragment: HomeFragment) : OnRefreshListener {

    override fun onRefresh(view: PullToRefreshView) {

    }

    override fun onLoadMore(view: PullToRefreshView) {
        fragment.presenter.loadAccount(false)
    }
}
