/*
 * A grid that is itself the refreshable view. It passes each paging call to a footer object that
 * is not added to any layout here, so the footer only holds the paging state. Reaching the end by
 * scrolling triggers paging.
 */
package com.telvidor.kaku_app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 可刷新的 GridView：滚到最后一格时加载下一页
 */
public class PullToRefreshGridView extends GridView implements PullToRefreshBase<GridView> {
	private final LoadMoreFooter<GridView> footer;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new LoadMoreFooter<GridView>(context, this);
		// This takes the grid's single scroll listener, so a later setOnScrollListener from
		// outside would replace it and stop paging.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires on every scroll step near the end, and the footer's loading flag turns the
				// repeats into one request. Example: first 8, visible 4, total 12.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					footer.loadMore();
				}
			}
		});
	}

	@Override
	public GridView getRefreshableView() {
		return this;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener2<GridView> listener) {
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
}
