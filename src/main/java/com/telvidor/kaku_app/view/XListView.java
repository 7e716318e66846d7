package com.telvidor.kaku_app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 分页列表：顶部为刷新头 (列表位置 0)，startPullRefresh 时请求第一页 (onRefresh)；底部“加载更多”点击或
 * 滑到底时请求下一页 (onLoadMore)，已加载条数达到 setTotalDataCount 的总数后不再加载
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean loading;
	private int totalDataCount = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addHeaderView(header, null, false);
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
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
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
			header.setText("正在刷新...");
			listener.onRefresh();
		}
	}

	public void setTotalDataCount(int totalDataCount) {
		this.totalDataCount = totalDataCount;
	}

	/** 一次请求结束：底部显示还能否加载更多 */
	public void notifyFootViewTextChange() {
		loading = false;
		header.setText("");
		footer.setText(hasMore() ? "加载更多" : "没有更多了");
	}

	private boolean hasMore() {
		int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return totalDataCount < 0 || count < totalDataCount;
	}

	private void loadMore() {
		if (pullLoadEnable && !loading && listener != null && hasMore()) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getCount() > getFooterViewsCount()) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
