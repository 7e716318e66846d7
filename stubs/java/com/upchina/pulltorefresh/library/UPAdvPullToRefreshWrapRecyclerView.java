// Stand-in for the UpChina pull-to-refresh fork (not published): pull-to-refresh around an UPAdvWrapRecyclerView.
package com.upchina.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.upchina.pulltorefresh.library.rv.UPAdvWrapRecyclerView;

public class UPAdvPullToRefreshWrapRecyclerView extends UPAdvPullToRefreshBase<UPAdvWrapRecyclerView> {

	public UPAdvPullToRefreshWrapRecyclerView(Context context) {
		super(context);
	}

	public UPAdvPullToRefreshWrapRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected UPAdvWrapRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		// Not given attrs: they belong to this layout (its id among them).
		return new UPAdvWrapRecyclerView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}
}
