/*
 * Declares paging state for lists that load more pages on demand.
 */
package com.telrilio.pulltorefresh;

public interface LoadMoreHelper<DATA> {

    int getPage();

    void setHasMore(boolean hasMore);

    int getTotalCount();

    void reset();

    boolean isLoading();
}
