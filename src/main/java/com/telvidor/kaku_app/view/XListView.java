/*
 * One loading flag serves both refresh and load-more, so neither starts while a request is under
 * way. The caller ends every request with notifyFootViewTextChange, which clears the flag, hides
 * the refreshing label and sets the footer text from hasMore.
 */
package com.telvidor.kaku_app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 分页列表：顶部是下拉刷新的头 (列表的第 0 行，所以数据行的位置从 1 数起)；startPullRefresh 或下拉刷新时请求
 * 第一页 (onRefresh)；底部“加载更多”点击或滑到底时请求下一页 (onLoadMore)，已加载条数达到 setTotalDataCount
 * 的总数后不再加载
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView footer;
	private final TextView refreshing;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean loading;
	/**
	 * -1 means the total is unknown, and then hasMore is always true.
	 */
	private int totalDataCount = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		super.setOnScrollListener(this);
		refreshing = new TextView(context);
		refreshing.setGravity(Gravity.CENTER);
		refreshing.setPadding(0, padding, 0, padding);
		refreshing.setText("正在刷新...");
		refreshing.setVisibility(GONE);
		LinearLayout header = new LinearLayout(context);
		header.addView(refreshing, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The label is wrapped in a layout, so hiding the label collapses the header to zero
		// height.
		addHeaderView(header, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The count check keeps repeated setAdapter calls from adding the footer twice.
		if (getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
		notifyFootViewTextChange();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	/** 刷新：请求第一页 */
	public void startPullRefresh() {
		if (pullRefreshEnable && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			refreshing.setVisibility(VISIBLE);
			listener.onRefresh();
		}
	}

	public void setTotalDataCount(int totalDataCount) {
		this.totalDataCount = totalDataCount;
	}

	/** 一次请求结束：底部显示还能否加载更多 */
	public void notifyFootViewTextChange() {
		loading = false;
		refreshing.setVisibility(GONE);
		footer.setText(hasMore() ? "加载更多" : "没有更多了");
	}

	private boolean hasMore() {
		// Counts only data rows. With one header, one footer and an adapter count of 12, count is
		// 10, and a total of 10 stops loading.
		int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return totalDataCount < 0 || count < totalDataCount;
	}

	private void loadMore() {
		// loading blocks a second request until notifyFootViewTextChange, even if the footer is
		// tapped twice.
		if (pullLoadEnable && !loading && listener != null && hasMore()) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last row, the footer, in view and the list holding
		// more rows than footers.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getCount() > getFooterViewsCount()) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
