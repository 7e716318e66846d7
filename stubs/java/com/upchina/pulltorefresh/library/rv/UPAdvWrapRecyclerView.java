// Stand-in for the UpChina pull-to-refresh fork (not published): the RecyclerView inside UPAdvPullToRefreshWrapRecyclerView.
package com.upchina.pulltorefresh.library.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class UPAdvWrapRecyclerView extends RecyclerView {

	public UPAdvWrapRecyclerView(Context context) {
		super(context);
	}

	public UPAdvWrapRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
