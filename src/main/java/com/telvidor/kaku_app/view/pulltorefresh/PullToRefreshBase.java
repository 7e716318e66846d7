package com.telvidor.kaku_app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可刷新的视图 (T) 加底部“加载更多”：setRefreshing 请求刷新 (onPullDownToRefresh)，点击底部加载下一页
 * (onPullUpToRefresh)；请求结束后调用 onRefreshComplete，全部加载后 setLoadAll(true)
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final TextView footer;
	private OnRefreshListener2<T> listener;
	private boolean pullRefreshEnable = true;
	private boolean loading;
	private boolean loadAll;
	/** 构造完成后，布局里的子视图加到 mRefreshableView 中 */
	protected boolean ready;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading && !loadAll && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}
		});
		super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ready = true;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setLoadAll(boolean loadAll) {
		this.loadAll = loadAll;
		footer.setText(loadAll ? "没有更多了" : "加载更多");
	}

	/** 刷新：请求第一页 */
	public void setRefreshing(boolean refreshing) {
		if (refreshing && pullRefreshEnable && listener != null) {
			loading = true;
			listener.onPullDownToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		loading = false;
		footer.setText(loadAll ? "没有更多了" : "加载更多");
	}
}
