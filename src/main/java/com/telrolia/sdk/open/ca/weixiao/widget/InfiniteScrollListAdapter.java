package com.telrolia.sdk.open.ca.weixiao.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Adapter of an InfiniteScrollListView. It starts locked; while unlocked, scrolling the loading view
 * into sight asks the subclass for the next page through onScrollNext.
 */
public abstract class InfiniteScrollListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	protected boolean canScroll = false;
	protected InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
	protected InfiniteScrollListPageListener infiniteListPageListener;

	protected abstract void onScrollNext();

	public abstract View getInfiniteScrollListView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getInfiniteScrollListView(position, convertView, parent);
	}

	public void lock() {
		canScroll = false;
	}

	public void unlock() {
		canScroll = true;
	}

	public void setLoadingMode(InfiniteScrollListView.LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
	}

	public void setInfiniteListPageListener(InfiniteScrollListPageListener infiniteListPageListener) {
		this.infiniteListPageListener = infiniteListPageListener;
	}

	/**
	 * A page was added and more may follow: the list is told of the new rows, paging is unlocked
	 * and the loading view is shown.
	 */
	public void notifyHasMore() {
		notifyDataSetChanged();
		unlock();
		if (infiniteListPageListener != null) {
			infiniteListPageListener.hasMore();
		}
	}

	/**
	 * The last page was added: the list is told of the new rows, paging is locked and the loading
	 * view is removed.
	 */
	public void notifyEndOfList() {
		notifyDataSetChanged();
		lock();
		if (infiniteListPageListener != null) {
			infiniteListPageListener.endOfList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!canScroll || visibleItemCount == 0) {
			return;
		}
		if (loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM
				? firstVisibleItem + visibleItemCount >= totalItemCount : firstVisibleItem == 0) {
			onScrollNext();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
