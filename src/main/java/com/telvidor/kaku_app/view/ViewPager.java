/*
 * Subclasses the support ViewPager without changing any behavior, so layouts can refer to it by
 * this name.
 */
package com.telvidor.kaku_app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 页面切换用的 ViewPager
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
