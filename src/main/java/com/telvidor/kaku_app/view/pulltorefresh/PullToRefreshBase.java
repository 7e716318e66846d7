package com.telvidor.kaku_app.view.pulltorefresh;

import android.view.View;

/**
 * 可刷新的视图 (T)：setRefreshing 显示正在刷新 (第一页由调用方自己请求)，底部“加载更多” (LoadMoreFooter) 加载下一页
 * (onPullUpToRefresh)；请求结束后调用 onRefreshComplete，全部加载后 setLoadAll(true)。
 * ScrollView 和 GridView 的可刷新视图本身就是 ScrollView、GridView，与新版共用的布局里两版都能绑定
 */
public interface PullToRefreshBase<T extends View> {

	interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T getRefreshableView();

	void setOnRefreshListener(OnRefreshListener2<T> listener);

	void setPullRefreshEnable(boolean enable);

	void setPullLoadEnable(boolean enable);

	void setLoadAll(boolean loadAll);

	/** 显示正在刷新，直到 onRefreshComplete；不请求 (调用方随后自己加载第一页) */
	void setRefreshing(boolean refreshing);

	void onRefreshComplete();
}
