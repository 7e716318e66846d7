/*
 * A scroll view that is itself the refreshable view. It appends its load-more footer to the end of
 * its content, hidden until paging is enabled.
 */
package com.telvidor.kaku_app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可刷新的 ScrollView：“加载更多”加在布局里写在它里面的视图 (一个 ViewGroup) 的末尾，setPullLoadEnable(true)
 * 后才显示 (与它共用布局的新版页面不用它)
 */
public class PullToRefreshScrollView extends ScrollView implements PullToRefreshBase<ScrollView> {
	private final LoadMoreFooter<ScrollView> footer;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new LoadMoreFooter<ScrollView>(context, this);
		// loadMore checks visibility, so no tap requests a page until setPullLoadEnable(true).
		footer.setPullLoadEnable(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once the inflated children exist. With no child, or a first child that is not a
		// ViewGroup, the footer stays out of the view tree.
		if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
			((ViewGroup) getChildAt(0)).addView(footer, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public ScrollView getRefreshableView() {
		return this;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener2<ScrollView> listener) {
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
