package com.telrolia.sdk.open.ca.weixiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that pages through an InfiniteScrollListAdapter: while the adapter has more, the
 * loading view is shown at the end where pages are added (footer at the bottom, header at the top).
 */
public class InfiniteScrollListView extends ListView implements InfiniteScrollListPageListener {

	public enum LoadingMode {
		SCROLL_TO_TOP, SCROLL_TO_BOTTOM
	}

	/** Where the list stays after a page is added. */
	public enum StopPosition {
		START_OF_LIST, END_OF_LIST, REMAIN_UNCHANGED
	}

	private View loadingView;
	private boolean loadingViewVisible = false;
	private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;

	public InfiniteScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	public void setLoadingMode(LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof InfiniteScrollListAdapter)) {
			throw new IllegalArgumentException("Adapter must be an InfiniteScrollListAdapter");
		}
		InfiniteScrollListAdapter infiniteAdapter = (InfiniteScrollListAdapter) adapter;
		infiniteAdapter.setLoadingMode(loadingMode);
		infiniteAdapter.setInfiniteListPageListener(this);
		setOnScrollListener(infiniteAdapter);
		// Before API 19 footers can be added after setAdapter only if the adapter got wrapped for
		// one, so a dummy footer is there while it is set.
		View dummy = new View(getContext());
		addFooterView(dummy);
		super.setAdapter(adapter);
		removeFooterView(dummy);
	}

	@Override
	public void hasMore() {
		if (loadingView != null && !loadingViewVisible) {
			if (loadingMode == LoadingMode.SCROLL_TO_BOTTOM) {
				addFooterView(loadingView, null, false);
			} else {
				addHeaderView(loadingView, null, false);
			}
			loadingViewVisible = true;
		}
	}

	@Override
	public void endOfList() {
		if (loadingViewVisible) {
			if (loadingMode == LoadingMode.SCROLL_TO_BOTTOM) {
				removeFooterView(loadingView);
			} else {
				removeHeaderView(loadingView);
			}
			loadingViewVisible = false;
		}
	}
}
