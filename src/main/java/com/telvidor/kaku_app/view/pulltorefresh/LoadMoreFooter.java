/*
 * Holds the paging state behind each refreshable view. A loading flag blocks duplicate requests,
 * and loadAll stops paging. loadMore asks for the next page only when the footer is visible and
 * idle, not exhausted, and has a listener. onRefreshComplete clears the flag and restores the
 * text.
 */
package com.telvidor.kaku_app.view.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 可刷新视图的底部“加载更多”和刷新状态：点击 (或 GridView 滚到底) 加载下一页
 */
class LoadMoreFooter<T extends View> extends TextView {
	private final PullToRefreshBase<T> owner;
	private PullToRefreshBase.OnRefreshListener2<T> listener;
	private boolean pullRefreshEnable = true;
	private boolean loading;
	private boolean loadAll;

	LoadMoreFooter(Context context, PullToRefreshBase<T> owner) {
		super(context);
		this.owner = owner;
		setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		setText("加载更多");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	void loadMore() {
		// Visibility serves as the pull-load switch, since setPullLoadEnable only shows or hides
		// the footer.
		if (!loading && !loadAll && getVisibility() == VISIBLE && listener != null) {
			loading = true;
			setText("正在加载...");
			listener.onPullUpToRefresh(owner);
		}
	}

	void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	void setPullLoadEnable(boolean enable) {
		setVisibility(enable ? VISIBLE : GONE);
	}

	void setLoadAll(boolean loadAll) {
		this.loadAll = loadAll;
		setText(loadAll ? "没有更多了" : "加载更多");
	}

	void setRefreshing(boolean refreshing) {
		// Only marks loading, which blocks a next-page request until onRefreshComplete; the text
		// stays as it is.
		if (refreshing && pullRefreshEnable) {
			loading = true;
		}
	}

	void onRefreshComplete() {
		loading = false;
		setText(loadAll ? "没有更多了" : "加载更多");
	}
}
