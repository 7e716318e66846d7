/*
 * Stacks a plain ListView and a load-more footer in a vertical layout, so the footer stays below
 * the list instead of scrolling with it. Paging calls go to the footer. Adapter, scroll-listener
 * and position calls go to the inner list, so callers can treat this view like a list.
 */
package com.telvidor.kaku_app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可刷新的 ListView，下面是“加载更多”
 */
public class PullToRefreshListView extends LinearLayout implements PullToRefreshBase<ListView> {
	private final ListView mRefreshableView;
	private final LoadMoreFooter<ListView> footer;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = new ListView(context);
		// Height 0 with weight 1 gives the list all the space the wrap-content footer leaves,
		// which keeps the footer on screen.
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		footer = new LoadMoreFooter<ListView>(context, this);
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public ListView getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
		footer.setOnRefreshListener(listener);
	}

	@Override
	public void setPullRefreshEnable(boolean enable) {
		footer.setPullRefreshEnable(enable);
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		footer.setPullLoadEnable(enable);
	}

	@Override
	public void setLoadAll(boolean loadAll) {
		footer.setLoadAll(loadAll);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		footer.setRefreshing(refreshing);
	}

	@Override
	public void onRefreshComplete() {
		footer.onRefreshComplete();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/**
	 * The listener goes to the inner list. Paging here comes from footer taps, not from scrolling.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	public int getCount() {
		return mRefreshableView.getCount();
	}

	public int getFirstVisiblePosition() {
		return mRefreshableView.getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return mRefreshableView.getLastVisiblePosition();
	}
}
