/*
 * Callbacks telling a paged list whether more items remain or it ended.
 */
package com.telrolia.sdk.open.ca.weixiao.widget;

public interface InfiniteScrollListPageListener {
	public void hasMore();
	public void endOfList();
}
