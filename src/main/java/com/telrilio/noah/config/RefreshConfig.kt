/*
 * Holds const values only, so each read is inlined where it is used and nothing is computed at run
 * time; headerHeight is a Float in dp, the rest are Booleans.
 */
package com.telrilio.noah.config

/**
 * 下拉刷新(SmartRefreshLayout)的公共设置
 */
object RefreshConfig {
    const val enableRefresh = true
    const val enableLoadMore = false
    const val enableAutoLoadMore = true
    const val enableOverScrollBounce = true
    const val enableNestedScroll = true
    const val enablePureScrollMode = false
    const val enableHeaderTranslationContent = true
    const val enableFooterTranslationContent = true
    const val enableScrollContentWhenLoaded = true
    const val enableScrollContentWhenRefreshed = true
    const val enableLoadMoreWhenContentNotFull = true
    const val enableOverScrollDrag = false
    const val enableFooterFollowWhenNoMoreData = false
    const val enableClipHeaderWhenFixedBehind = true
    const val disableContentWhenRefresh = false
    const val disableContentWhenLoading = false
    /**
     * 头部高度(dp)
     */
    const val headerHeight = 100f
}
