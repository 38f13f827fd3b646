/*
 * Base activity that wires a PullToRefreshView to paged loading. Subclasses map a view to its
 * LoadMoreHelper and fetch data in loadData. Refresh resets the helper before it loads, load-more
 * loads from the helper's current state, and loadFailed picks which failure state to show.
 */
package com.telrilio.noah.modules.base

import android.util.Log
import android.view.View
import com.telrilio.pulltorefresh.LoadMoreHelper
import com.telrilio.pulltorefresh.OnRefreshListener
import com.telrilio.pulltorefresh.PullToRefreshView

abstract class PullToRefreshActivity : AppBaseActivity(), OnRefreshListener {
    override fun onLoadMore(view: PullToRefreshView) {
        val pullToRefreshUtils = getPullToRefreshUtils(view)
        if (pullToRefreshUtils == null) {
            Log.i(TAG, "onLoadMore: pullToRefreshUtils is null")
            return
        }
        pullToRefreshUtils.setHasMore(true)
        loadData(view, pullToRefreshUtils.page, pullToRefreshUtils.totalCount)
    }

    /**
     * Resets the helper and the load-more footer before loading, so the request starts from the
     * helper's reset page.
     */
    override fun onRefresh(view: PullToRefreshView) {
        val pullToRefreshUtils = getPullToRefreshUtils(view)
        if (pullToRefreshUtils == null) {
            Log.i(TAG, "onRefresh: pullToRefreshUtils is null")
            return
        }
        pullToRefreshUtils.setHasMore(false)
        pullToRefreshUtils.reset()
        view.setLoadMoreNormal()
        loadData(view, pullToRefreshUtils.page, pullToRefreshUtils.totalCount)
    }

    /**
     * Subclasses call this when a request fails. If the helper reports isLoading, the load-more
     * failure is shown; otherwise the refresh failure is shown.
     */
    fun loadFailed(view: PullToRefreshView) {
        val pullToRefreshUtils = getPullToRefreshUtils(view)
        if (pullToRefreshUtils == null) {
            Log.i(TAG, "onLoadMore: pullToRefreshUtils is null")
            return
        }
        if (pullToRefreshUtils.isLoading) {
            view.setLoadMoreFailed()
        } else {
            view.setRefreshFailed()
        }
    }

    protected abstract fun loadData(v: View, pagerNumber: Int, pagerSize: Int)

    /**
     * If this returns null, every handler here logs and returns without loading or changing the
     * view.
     */
    protected abstract fun getPullToRefreshUtils(v: View): LoadMoreHelper<*>?

    companion object {
        private val TAG = "PullToRefreshFragment"
    }
}
