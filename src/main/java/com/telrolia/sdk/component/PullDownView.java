package com.telrolia.sdk.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list with exactly one header, the pull head (kept even when hidden, so the first data row is
 * position 1), and a "load more" footer. With auto fetch on, reaching the end of the list calls
 * onMore once; notifyDidMore ends that fetch and lets the next one fire once the list has grown
 * or its end has been left and reached again, so a fetch that failed is not sent again at once.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ListView mListView;
	private View mHeadContent;
	private View mFooterText;
	private View mFooterLoading;
	private OnPullDownListener mListener;
	private boolean mAutoFetch;
	private int mFetchRows;
	private boolean mFooterShown;
	private boolean mFetching;
	private int mFetchedTotal = -1;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		View head = inflater.inflate(id("telrolia_pull_down_head", "layout"), null);
		View footer = inflater.inflate(id("telrolia_pulldown_footer", "layout"), null);
		mHeadContent = head.findViewById(id("head_contentLayout", "id"));
		mFooterText = footer.findViewById(id("pulldown_footer_text", "id"));
		mFooterLoading = footer.findViewById(id("pulldown_footer_loading", "id"));
		mListView = new ListView(context);
		mListView.addHeaderView(head, null, false);
		mListView.addFooterView(footer, null, false);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		footer(0);
	}

	private int id(String name, String type) {
		return getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	public void setOnPullDownListener(OnPullDownListener l) {
		mListener = l;
	}

	public ListView getListView() {
		return mListView;
	}

	/** With enable, onMore fires once the last n rows (the footer counts) come into view. */
	public void enableAutoFetchMore(boolean enable, int n) {
		mAutoFetch = enable;
		mFetchRows = n;
	}

	public void setHideHeader() {
		mHeadContent.setVisibility(GONE);
	}

	public void setShowFooter() {
		footer(1);
	}

	/** Hides the footer, which also stops fetching more. Safe off the UI thread. */
	public void setHideFooter() {
		footer(0);
	}

	/** Ends the current fetch. Safe off the UI thread. */
	public void notifyDidMore() {
		footer(-1);
	}

	/** 1 shows the footer, 0 hides it, -1 ends the fetch; the change runs on the UI thread. */
	private void footer(final int change) {
		Runnable r = new Runnable() {
			public void run() {
				if (change < 0)
					mFetching = false;
				else
					mFooterShown = change == 1;
				mFooterText.setVisibility(mFooterShown ? VISIBLE : GONE);
				mFooterLoading.setVisibility(mFooterShown && mFetching ? VISIBLE : GONE);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			handler.post(r);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Only fetches when the list has data rows besides the header and the footer, and not twice
	 * for the same rows unless the end was left in between.
	 */
	public void onScroll(AbsListView view, int first, int visible, int total) {
		boolean atEnd = first + visible + mFetchRows > total;
		if (!atEnd)
			mFetchedTotal = -1;
		if (mAutoFetch && mFooterShown && !mFetching && mListener != null
				&& total > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
				&& atEnd && total != mFetchedTotal) {
			mFetchedTotal = total;
			mFetching = true;
			mFooterLoading.setVisibility(VISIBLE);
			mListener.onMore();
		}
	}
}
