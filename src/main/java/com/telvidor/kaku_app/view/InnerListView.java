/*
 * A list meant to sit inside a scroll view. It caps its own height, and on each touch-down it asks
 * the outer scroll view not to intercept, so the list scrolls itself.
 */
package com.telvidor.kaku_app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * ScrollView 里的 ListView：最高 maxHeight，触摸时让外层 ScrollView 不拦截滑动
 */
public class InnerListView extends ListView {
	private ScrollView parentScrollView;
	/**
	 * A quarter of Integer.MAX_VALUE acts as no cap and still fits in a MeasureSpec's size bits.
	 */
	private int maxHeight = Integer.MAX_VALUE >> 2;

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST lets the list grow to its content height, up to maxHeight, whatever the parent
		// offers.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			parentScrollView.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
