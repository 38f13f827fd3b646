/*
 * Abstract RecyclerView adapter that tracks page numbers for pull-to-refresh paging. The start
 * page is read from a resource integer in the constructor, and reset returns to it. A caller marks
 * a request as load-more through setHasMore, then passes the result to finishLoad. finishLoad
 * appends or replaces the items, advances the page and updates the refresh view's load-more state.
 */
package com.telrilio.common.adapter;

import android.content.Context;

import com.telrilio.common.R;
import com.telrilio.pulltorefresh.LoadMoreHelper;
import com.telrilio.pulltorefresh.PullToRefreshView;

import java.util.List;

/**
 * 分页加载列表适配器<br>
 */
public abstract class PagedRecyclerAdapter<DATA, HOLDER extends RecyclerAdapter.RecyclerViewHolder> extends RecyclerAdapter<DATA, HOLDER> implements LoadMoreHelper<DATA> {
    /**
     * Next page to request; starts at, and resets to, defaultPageSize.
     */
    private int page = 0;
    /**
     * Start page number read from resources, not a page length; the page length comes from
     * getTotalCount.
     */
    private int defaultPageSize;
    /**
     * True while the pending request is a load-more; set through setHasMore and read by
     * finishLoad.
     */
    private boolean loadingMore = false;

    public PagedRecyclerAdapter(Context context) {
        super(context);
        initPage();
    }

    @Override
    public int getPage() {
        return page;
    }

    /**
     * 重置页码
     */
    @Override
    public void reset() {
        page = defaultPageSize;
    }

    /**
     * {@link #finishLoad(PullToRefreshView, List, boolean)}中调用，主要用于指明是追加数据还是重置数据
     */
    @Override
    public boolean isLoading() {
        return loadingMore;
    }

    /**
     * 更新当前的页数<br>
     * 子类可通过重载实现
     *
     * @param size 本次请求的数据量
     */
    public void updatePage(int size) {
        int pageSize = getTotalCount();
        final int page = getPage();
        // Only a start-page result longer than one page jumps ahead: with start page 1, page size
        // 20 and 45 items, page becomes 45 / 20 + 1 = 3. Any other result, even an empty one,
        // advances by one.
        if (page == defaultPageSize && size > pageSize) {
            setPage(size / pageSize + defaultPageSize);
        } else {
            nextPage();
        }
    }

    /**
     * 设置当前请求的页数
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 从资源中读取起始页码，并设为当前页码
     */
    public void initPage() {
        // Runs from the constructor after super(context), so context has already been assigned.
        defaultPageSize = context.getResources().getInteger(R.integer.default_pager_number);
        page = defaultPageSize;
    }

    public void nextPage() {
        page += 1;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        loadingMore = hasMore;
    }

    public void finishLoad(PullToRefreshView refreshView, List<DATA> data, boolean enabled) {
        // 释放刷新动作
        if (isLoading()) {
            refreshView.setLoadMoreSuccess();
            appendItems(data);
        } else {
            refreshView.setRefreshSuccess();
            replaceItems(data);
        }

        // 获取处理之后的总数
        int totalSize = getDataCount();
        // A null result counts as zero items when the page is advanced.
        int dataSize = null != data ? data.size() : 0;
        updateLoadMore(refreshView, dataSize, totalSize, enabled);
    }

    private void updateLoadMore(PullToRefreshView refreshView, int refreshSize, int totalSize, boolean enabled) {
        updatePage(refreshSize);
        refreshView.setRefreshEnable(true);
        // With no data at all, load-more is turned off; when enabled is true it stays on but is
        // shown as ended.
        if (totalSize == 0) {
            refreshView.setLoadMoreEnable(false);
        } else if (enabled) {
            refreshView.setLoadMoreEnable(true);
            refreshView.setLoadMoreEnd();
        } else {
            refreshView.setLoadMoreEnable(true);
        }
    }

    @Override
    public int getTotalCount() {
        // Page length used by updatePage; subclasses can override the fixed 20.
        return 20;
    }
}
